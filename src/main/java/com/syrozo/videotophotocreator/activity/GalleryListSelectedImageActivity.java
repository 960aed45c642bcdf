/*
 * Runs the screen where a user turns the images in the shared Constants.selectedData list into an
 * .mp4 video, setting a length in seconds per image, a color filter, a text overlay per image and
 * optional music. Each ItemHolder in that list is edited in place by the dialogs here, and
 * refreshFrameLength keeps the action bar showing the summed length. Pressing create leads to
 * startRendering, which checks the name and music length and then hands ImageProperty objects to
 * ScreenCaptureLibrary with this activity as the listener. OnComplete then closes this screen and
 * opens VideoPlayerActivity on the result. Several actions first show the loaded interstitial and
 * run only from its onAdClosed callback, so their effect waits until the ad is dismissed.
 */
package com.syrozo.videotophotocreator.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrozo.screencapture.ImageProperty;
import com.syrozo.screencapture.ScreenCaptureLibrary;
import com.syrozo.screencapture.onImageRenderingNotify;
import com.syrozo.utils.ColorPickerDialog;
import com.syrozo.utils.Constants;
import com.syrozo.utils.CustomMideaPlayer;
import com.syrozo.utils.ImageFilters;
import com.syrozo.utils.ItemHolder;
import com.syrozo.utils.PaymentGateWay;
import com.syrozo.utils.Util;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;
import com.devsmart.android.ui.HorizontalListView;
import com.weldatec.lazylist.ImagePreviewAdapter;
import com.weldatec.lazylist.ListAdapterScrollListener;

import java.io.File;
import java.util.ArrayList;

public class GalleryListSelectedImageActivity extends FullscreenActivity implements ImagePreviewAdapter.onItemClick, onImageRenderingNotify {

    /**
     * Output file name without extension; onCreate fills it with the current time in milliseconds,
     * and startRendering trims it before use.
     */
    EditText fileNmae;
    /**
     * Position in the filter strip, which is also the index into Constants.allColorEffectIndex; it
     * is passed to ImageFilters.processFilter for the preview and to ScreenCaptureLibrary for the
     * video.
     */
    private int mSelectedFilterIndex = 0;
    /**
     * Recomputed on every create press as "payment not done", so a purchase made while this screen
     * is open takes effect on the next press.
     */
    private boolean isWaterMark = true;
    /**
     * Path of the chosen music file; empty means no music, and startRendering only checks the
     * music duration when this is non-empty.
     */
    String mSelectedAudio = "";
    ProgressDialog mProgressDialog;
    boolean isAdColonyLoaded = false;

    /**
     * The home (up) button goes through onBackPressed, so it shows the same "Progress Will be
     * lost" confirmation; every item is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * super.onBackPressed is never called, so the screen only closes through OK. When an
     * interstitial is loaded, finish runs from its close callback; otherwise it runs at once.
     * Cancel just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = showMessage("Warning", "Progress Will be lost!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdControllerPanel.CAdListener() {
                        @Override
                        public void onAdClosed() {
                            showFullScreenAdd();
                            finish();
                        }
                    });
                } else {
                    finish();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Math.random returns a value in [0, 1), so this is true about half the time; the filter strip
     * uses it to decide whether to try showing an ad.
     */
    public boolean randomBoolean() {
        return Math.random() < 0.5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayouts supplies the layout and title; every findViewById below depends on that
        // layout already being set.
        setLayouts(R.layout.gallery_list, "Create Video");
        fileNmae = (EditText) findViewById(R.id.file_name);

        fileNmae.setText(System.currentTimeMillis() + "");

        // This runs before button_prev gets its click listener further down, so the performClick
        // inside makeFolderView does nothing on this first call; the performClick at the end of
        // onCreate repeats it once the listener exists.
        makeFolderView();
        HorizontalListView hv = (HorizontalListView) findViewById(R.id.gallery_secon_bottom);
        hv.setBackgroundColor(getResources().getColor(R.color.primary));
        // The adapter draws one 100x100 cell per bitmap in Constants.allColorEffectIndex, so a
        // tapped position is directly a filter index.
        hv.setAdapter(new IconicAdapterImageFilter(getApplicationContext()));
        hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // All three branches do the same thing: store the position and redraw the preview.
                // Only when the coin flip is true and an ad is loaded is that delayed until the ad
                // closes; until then the old filter index stays in effect.
                if (randomBoolean()) {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        interstitial.setAdListener(new AdControllerPanel.CAdListener() {
                            @Override
                            public void onAdClosed() {
                                showFullScreenAdd();
                                mSelectedFilterIndex = position;
                                ((ImageView) findViewById(R.id.selected_effect)).setImageBitmap(ImageFilters.processFilter(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.bm_filter), mSelectedFilterIndex));
                                System.gc();
                            }
                        });
                    } else {
                        mSelectedFilterIndex = position;
                        ((ImageView) findViewById(R.id.selected_effect)).setImageBitmap(ImageFilters.processFilter(BitmapFactory.decodeResource(getResources(),
                                R.drawable.bm_filter), mSelectedFilterIndex));
                        System.gc();
                    }
                } else {
                    mSelectedFilterIndex = position;
                    ((ImageView) findViewById(R.id.selected_effect)).setImageBitmap(ImageFilters.processFilter(BitmapFactory.decodeResource(getResources(),
                            R.drawable.bm_filter), mSelectedFilterIndex));
                    System.gc();
                }

            }
        });

        findViewById(R.id.setting_bar).setVisibility(View.VISIBLE);
        // button_prev and button_set each disable themselves and enable the other, so exactly one
        // is enabled. Prev shows the image grid and hides the settings panel (grid_layout_com);
        // set does the reverse.
        findViewById(R.id.button_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                findViewById(R.id.button_set).setEnabled(true);
                findViewById(R.id.grid_layout_com).setVisibility(View.GONE);
                findViewById(R.id.galleryView_gallery_list).setVisibility(View.VISIBLE);

            }
        });
        findViewById(R.id.button_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                findViewById(R.id.button_prev).setEnabled(true);
                findViewById(R.id.grid_layout_com).setVisibility(View.VISIBLE);
                findViewById(R.id.galleryView_gallery_list).setVisibility(View.GONE);
            }
        });


        ((Spinner) findViewById(R.id.spinner_length))
                .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view,
                            int position, long id) {

                        // The global length spinner overwrites every image's length, including any
                        // set in the per-image dialog. Spinner position p gives p + 1 seconds, for
                        // example position 2 gives 3 seconds each, which for 4 images shows "Total
                        // Video : 12 sec".
                        for (ItemHolder ss : Constants.selectedData) {
                            ss.frm = (position + 1);
                        }
                        refreshFrameLength();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // This enabled state does not last: below, it is reset from the payment status, and the
        // button is hidden at the end of onCreate.
        if (PMSharedPrefUtil.getBooleanSetting(getApplicationContext(), "logo", true))
            ((Button) findViewById(R.id.remove_logo)).setEnabled(true);

        findViewById(R.id.button_bottom).
                setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isWaterMark = !PaymentGateWay.isPaymentDone(GalleryListSelectedImageActivity.this);
                                // The watermark prompt appears only when unpaid and both
                                // "alert_water" and "notif" are still true (both default to true).
                                // "Remove" goes to the settings panel without rendering. "Create"
                                // renders. "Don't show" stores both flags as false so the prompt
                                // never returns, then renders.
                                if (isWaterMark && PMSharedPrefUtil.getBooleanSetting(getApplicationContext(), "alert_water", true) && PMSharedPrefUtil.getBooleanSetting(getApplicationContext(), "notif", true)) {
                                    AlertDialog.Builder builder = showMessage("Info", "There is a logo in video when It will create,If you want Remove this Watermark from you video You need to purchase WATERMARK free product. Do you want to use this feature?");
                                    builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            findViewById(R.id.button_set).performClick();
                                        }
                                    });
                                    builder.setNegativeButton("Create", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            startRendering();
                                        }
                                    });
                                    builder.setNeutralButton("Don't show", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            PMSharedPrefUtil.setSetting(getApplicationContext(), "alert_water", false);
                                            PMSharedPrefUtil.setSetting(getApplicationContext(), "notif", false);
                                            startRendering();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    // With no prompt, rendering starts right away, or after the
                                    // interstitial closes if one is loaded.
                                    if (interstitial.isLoaded()) {
                                        interstitial.show();
                                        interstitial.setAdListener(new AdControllerPanel.CAdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                showFullScreenAdd();
                                                startRendering();
                                            }
                                        });
                                    } else {
                                        startRendering();
                                    }
                                }
                            }
                        });

        ((Button) findViewById(R.id.remove_logo)).setText("Remove watermark.");
        findViewById(R.id.remove_logo).setEnabled(false);
        // Enabled only while no payment is recorded.
        if (!PaymentGateWay.isPaymentDone(this))
            findViewById(R.id.remove_logo).setEnabled(true);
        else
            findViewById(R.id.remove_logo).setEnabled(false);
        findViewById(R.id.remove_logo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PaymentGateWay.isPaymentDone(GalleryListSelectedImageActivity.this)) {
                }
            }
        });

        findViewById(R.id.button_music).
                setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The same button toggles. If the current path is an existing
                                // file, the player is released, the music views are hidden and the
                                // path is cleared. Otherwise it starts choosing music: without the
                                // external package it shows musicDiaolg, and with it installed it
                                // opens the system audio picker directly.
                                if (new File(mSelectedAudio).exists()) {
                                    removeMedia();
                                    ((TextView) findViewById(R.id.button_music)).setText("Add Music");
                                    findViewById(R.id.music_sel).setVisibility(View.GONE);
                                    findViewById(R.id.music_layout).setVisibility(View.GONE);
                                    ((Button) findViewById(R.id.button_music)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_input_add), null, null, null);
                                    mSelectedAudio = "";
                                } else {
                                    if (!Util.isPackageExisted(getApplicationContext(), "com.cynocraft.mp3extractor")) {
                                        musicDiaolg();
                                    } else {
                                        callMp3Cutter(0);
                                    }
                                }

                            }
                        }
                );
        // Runs after the button listeners are attached, so the screen opens on the image grid with
        // button_prev disabled and button_set enabled.
        findViewById(R.id.button_prev).performClick();
        findViewById(R.id.remove_logo).setVisibility(View.GONE);
    }

    /**
     * Checks run in this order: the target already exists, the name is empty, then the selection
     * is non-empty. The existence check appends ".mp4", and "_au.mp4" (the name a video with music
     * gets), to the trimmed name inside the folder from the "folder" setting. With an empty
     * selection nothing happens and no error is shown.
     */
    private void startRendering() {
        // Preview playback is paused before checking and rendering. The IllegalStateException the
        // player throws when not in a pausable state is ignored, so rendering still continues.
        try {
            if (CustomMideaPlayer.getInstance() != null)
                CustomMideaPlayer.getInstance().getMedia().pause();
        } catch (IllegalStateException e) {
        }

        String file = PMSharedPrefUtil.getSetting(getApplicationContext(), "folder", PMSharedPrefUtil.DEFAULT_PATH) + "/" + fileNmae.getText().toString().trim();
        if (new File(file + ".mp4").exists() || new File(file + "_au.mp4").exists()) {
            fileNmae.setError("Already exist");
        } else if (fileNmae.getText().toString().trim().length() == 0) {
            fileNmae.setError("Insert a file name");
        } else if (Constants.selectedData.size() > 0) {
            showFullScreenAdd();
            int totalVLength = 0;
            int audioStage = 0;
            ArrayList<ImageProperty> myList = new ArrayList<ImageProperty>();
            // Each image becomes an ImageProperty carrying its thumbnail, its length in seconds
            // and the holder itself; the lengths add up to the video length, for example 2 + 3 + 5
            // gives 10 seconds.
            for (ItemHolder ss : Constants.selectedData) {
                totalVLength += ss.frm;
                myList.add(new ImageProperty(ss.thumb, 0, ss.frm, ss));
            }
            if (CustomMideaPlayer.getInstance() != null && mSelectedAudio.length() != 0) {
                // The music is used from the preview's current position, in whole seconds. Integer
                // division truncates, so 95.9 seconds becomes 95.
                audioStage = CustomMideaPlayer.getInstance().getMedia().getCurrentPosition() / 1000;
                // The music must cover the whole video from that start. Example: start 95, video
                // 10, music 100 seconds long: 95 + 10 = 105 > 100, so the error is shown and
                // nothing is rendered.
                if (audioStage + totalVLength > (CustomMideaPlayer.getInstance().getMedia().getDuration() / 1000)) {
                    errorDialog("Error", "Selected Music duration is less then Video duration, Please Increase your music duration..");
                    return;
                }
            }

            // The activity is passed both as the context and as the onImageRenderingNotify
            // listener, which is how OnComplete is reached. The time range string is start and
            // start + length joined by "/", for example convertTime(95) + "/" + convertTime(105).
            new ScreenCaptureLibrary(300, 300,
                    myList, GalleryListSelectedImageActivity.this,
                    "", mSelectedAudio, fileNmae.getText().toString().trim(), GalleryListSelectedImageActivity.this,
                    Util.convertTime(audioStage) + "/" + Util.convertTime(audioStage + totalVLength),
                    mSelectedFilterIndex, isWaterMark);
        }
    }

    @Override
    protected void onDestroy() {
        // The music player is a singleton outside this activity, so it is released here rather
        // than left playing after the screen is gone.
        removeMedia();
        super.onDestroy();
    }

    /**
     * Releases the current CustomMideaPlayer instance when one exists. It is called before a new
     * player is made, when music is removed and when the screen is destroyed.
     */
    private void removeMedia() {
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().destroyObj();
    }

    // use to create folder view
    private void makeFolderView() {
        ((ListView) findViewById(R.id.listView_gallery_list)).setVisibility(View.GONE);
        // This is called again after each deletion to rebuild the grid from
        // Constants.selectedData.
        GridView gridview = ((GridView) findViewById(R.id.galleryView_gallery_list));
        findViewById(R.id.grid_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.grid_layout_com).setVisibility(View.VISIBLE);
        // With no selected images, the grid shows the no_data view and the create button is
        // disabled, so startRendering cannot be reached from it.
        if (Constants.selectedData.size() == 0) {
            gridview.setEmptyView(findViewById(R.id.no_data));
            findViewById(R.id.button_bottom).setEnabled(false);
        } else {
            // The adapter reads Constants.selectedData directly and reports taps back through
            // OnItemChekced on this activity; the scroll listener is bound to the same adapter.
            ImagePreviewAdapter adapter = new ImagePreviewAdapter(getApplicationContext(), Constants.selectedData, 4, GalleryListSelectedImageActivity.this);
            gridview.setAdapter(adapter);
            gridview.setOnScrollListener(new ListAdapterScrollListener(adapter));
            // Recomputing the length here also sets the action bar title, replacing any other
            // title set just before this call.
            refreshFrameLength();
            findViewById(R.id.button_prev).performClick();
        }
    }

    @Override
    public void OnItemChekced(final ItemHolder file, final int pos) {
        // The dialog opens only for holders still in the shared list; an item no longer in
        // Constants.selectedData is ignored.
        if (Constants.selectedData.contains(file))
            onItemClickDialog(file, pos);
    }

    /**
     * Adds up every image's length in seconds for the title. Lengths 2, 3 and 5 show "Total Video
     * : 15 sec" only if they add to 15; here 2 + 3 + 5 shows "Total Video : 10 sec". An empty list
     * shows 0.
     */
    private void refreshFrameLength() {
        int length = 0;
        for (ItemHolder ss : Constants.selectedData) {
            length += ss.frm;
        }
        mActionBar.setTitle("Total Video : " + length + " sec");
    }

    /**
     * The bottom editor writes size, color, font, alignment and length straight into the
     * ItemHolder as they change. The text is copied back only by the done button. The dialog is
     * not cancelable, so it closes only through its own buttons.
     */
    private void onItemClickDialog(final ItemHolder file, final int pos) {
        showFullScreenAdd();
        final Dialog dialog = showBottomDialog(R.layout.text_edit, -1, -1, -1, -1);
        dialog.setCancelable(false);
        final TextView tv = (TextView) dialog.findViewById(R.id.text_preview);
        tv.setHint("Text your mind..");
        tv.setText(file.textData);
        tv.setTextSize(file.textSize);
        tv.setTextColor(file.textColor);
        // If the stored font asset cannot be loaded, the exception is ignored and the default
        // typeface stays.
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), file.textFont);
            tv.setTypeface(tf);
        } catch (Exception e) {
        }
        final Spinner spn = (Spinner) dialog.findViewById(R.id.spn_lnth);
        // Spinner positions are zero-based while lengths start at 1, so a 3-second image selects
        // position 2.
        spn.setSelection(file.frm - 1);
        spn.setOnItemSelectedListener(
                new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view,
                            int position, long id) {

                        file.frm = (position + 1);
                        refreshFrameLength();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialogBox(tv);
            }
        });
        // Sets the initial text gravity and the matching icon from the stored value, 0, 1 or 2.
        setAlignMentOfTextView(file.textGravity, tv, (ImageView) dialog.findViewById(R.id.text_align));
        dialog.findViewById(R.id.text_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SetDialogBox(tv);
            }
        });

        dialog.findViewById(R.id.img_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete confirmation uses the custom alert theme. The editor dialog is closed
                // as soon as the confirmation appears, so "No" returns to the grid, not the
                // editor.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(GalleryListSelectedImageActivity.this, R.style.AlertDialogCustom));
                builder.setTitle("Are You Sure, Want to Delete..");


                // Set up the buttons
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog2, int which) {
                        dialog2.dismiss();
                        // Keeps the per-folder count in Constants.mapFolderCount, keyed by the
                        // image's path, in step with the removal.
                        if (Constants.mapFolderCount.containsKey(file.path)) {
                            Constants.mapFolderCount.put(file.path, Constants.mapFolderCount.get(file.path) - 1);
                        }
                        // Removal is by the position the grid reported, so it relies on that
                        // position matching the item's index in Constants.selectedData.
                        Constants.selectedData.remove(pos);
                        dialog.cancel();
                        // makeFolderView calls refreshFrameLength when images remain, which
                        // replaces this title, so "Add Moments(n/20)" only stays once the list is
                        // empty.
                        mActionBar.setTitle("Add Moments(" + Constants.selectedData.size() + "/20)");
                        makeFolderView();
                    }
                });
                builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog2, int which) {
                        dialog2.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                dialog.cancel();
            }

        });

        dialog.findViewById(R.id.text_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setHint("Text your mind..");
                // The reset writes the defaults into both the holder and the preview: empty text,
                // size 16, red.
                tv.setText(file.textData = "");
                tv.setTextSize(file.textSize = 16);
                tv.setTextColor(file.textColor = Color.RED);
                // textGravity is set to 1 inside the condition, so this always results in
                // Gravity.CENTER.
                tv.setGravity((file.textGravity = 1) == 1 ? Gravity.CENTER : ((file.textGravity == 0) ? Gravity.LEFT : Gravity.RIGHT));
            }
        });

        dialog.findViewById(R.id.edit_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place the edited text is stored in the holder; SetDialogBox
                // changes only the preview TextView.
                file.textData = tv.getText().toString();
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.text_align).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0 (left), 1 (center), 2 (right): from 2 the increment gives 3, which
                // wraps to 0.
                if (++file.textGravity > 2) {
                    file.textGravity = 0;
                }
                setAlignMentOfTextView(file.textGravity, tv, (ImageView) v);
            }
        });

        dialog.findViewById(R.id.text_font).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers every non-jpg file under the "fonts" assets folder.
                populateItemShape("fonts", file, tv);
            }
        });
        dialog.findViewById(R.id.text_size).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                populateItemShape(file, tv);
            }
        });

        dialog.findViewById(R.id.text_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored color, and a choice updates the holder and the
                // preview together.
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
                        GalleryListSelectedImageActivity.this,
                        file.textColor,
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                tv.setTextColor(file.textColor = color);
                            }
                        });
                colorPickerDialog.show();
            }
        });
    }

    /**
     * Maps 0 to left, 1 to center and 2 to right for both gravity and icon; any other value
     * changes neither.
     */
    private void setAlignMentOfTextView(int pos, TextView tv, ImageView v) {
        switch (pos) {
            case 0:
                tv.setGravity(Gravity.LEFT);
                v.setImageResource(R.drawable.align_left);
                break;

            case 1:
                v.setImageResource(R.drawable.align_center);
                tv.setGravity(Gravity.CENTER);

                break;
            case 2:
                v.setImageResource(R.drawable.align_right);
                tv.setGravity(Gravity.RIGHT);
                break;


        }
    }


    /**
     * Shows each asset path as a font sample. A tap stores the asset-relative path, for example
     * "fonts/a.ttf", in textFont before trying to load it, so the path is kept even if loading
     * fails.
     */
    private void populateItemShape(final String folder, final ItemHolder file, final TextView tv) {
        final ArrayList<String> allImagesName = pupolateBacks(folder);
        final Dialog dialog = showBottomDialog(R.layout.gallery_list, -1, -1, -1, -1);
        ListView lv = (ListView) dialog.findViewById(R.id.listView_gallery_list);
        lv.setAdapter(new IconicAdapterback(getApplicationContext(), allImagesName, true));
        lv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        file.textFont = allImagesName.get(position);
                        try {
                            Typeface tf = Typeface.createFromAsset(getAssets(), file.textFont);
                            tv.setTypeface(tf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    }
                }
        );
    }

    /**
     * The adapter shows the same strings as the array, so list position indexes textSizes
     * directly: position 2 gives 16.
     */
    private void populateItemShape(final ItemHolder file, final TextView tv) {
        final ArrayList<String> allImagesName = new ArrayList<String>();
        final int[] textSizes = new int[]{
                10, 12, 16, 17, 18,
                20, 22, 24, 26, 28,
                30};
        for (int i : textSizes) {
            allImagesName.add(i + "");
        }
        final Dialog dialog = showBottomDialog(R.layout.gallery_list, -1, -1, -1, -1);
        ListView lv = (ListView) dialog.findViewById(R.id.listView_gallery_list);
        lv.setAdapter(new IconicAdapterback(getApplicationContext(), allImagesName, false));
        lv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The chosen size is written to both the holder and the preview in one
                        // expression.
                        tv.setTextSize(file.textSize = textSizes[position]);
                        dialog.cancel();
                    }
                }
        );
    }

    /**
     * Builds "folder/name" paths for the asset entries whose names do not contain "jpg" anywhere.
     * If listing fails, the error is logged and whatever was collected, possibly nothing, is
     * returned.
     */
    private ArrayList<String> pupolateBacks(final String folder) {
        final ArrayList<String> allImagesName = new ArrayList<String>();

        try {
            String files[] = getAssets().list(folder);
            for (String s : files) {
                if (!s.contains("jpg"))
                    allImagesName.add(folder + "/" + s);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return allImagesName;
    }

    /**
     * Edits the preview text in a plain input dialog prefilled with the current text. OK changes
     * only the TextView, and Cancel leaves it unchanged.
     */
    private void SetDialogBox(final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GalleryListSelectedImageActivity.this);
        builder.setTitle("Write Title");
        // Set up the input
        final EditText input = new EditText(GalleryListSelectedImageActivity.this);
        builder.setView(input);
        input.setText(tv.getText().toString());
        // Set up the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(input.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();

    }

    @Override
    public void OnStart() {
    }

    @Override
    public void OnError(String error) {
    }

    /**
     * The library reports the output path. This screen is finished and the player opens on that
     * path under the "path" extra.
     */
    @Override
    public void OnComplete(String fileName) {

        finish();
        startActivity(new Intent(getApplicationContext(), VideoPlayerActivity.class).putExtra("path", fileName));

    }

    /**
     * Type 0 opens the system audio picker under REQUEST_CODE_CHOOSE_MUSIC_DEFAULT. Any other type
     * opens MusicList under REQUEST_CODE_CHOOSE_OWN_LIST, which returns a path in "aupath".
     */
    private void callMp3Cutter(int type) {
        // Both request codes are handled in onActivityResult: the system picker returns a content
        // URI, and MusicList returns a file path.
        if (type == 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(Intent.createChooser(intent, "Choose Music"), Constants.REQUEST_CODE_CHOOSE_MUSIC_DEFAULT);
        } else {
            startActivityForResult(new Intent(getApplicationContext(), MusicList.class), Constants.REQUEST_CODE_CHOOSE_OWN_LIST);
        }
    }

    /**
     * Shown when the external package is missing. "Download" opens its store page, and any failure
     * to start that activity is logged. "Default" falls back to the system audio picker.
     */
    private void musicDiaolg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setTitle("Chose to select music");
        builder.setMessage("To get more 5 images bonus to create video we suggest to download Audio-Video Editor.You must restart the app.");

        // Add the buttons
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog2, int which) {
                dialog2.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.cynocraft.mp3extractor")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNeutralButton("Default", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog2, int which) {
                dialog2.dismiss();
                callMp3Cutter(0);
            }
        });

        // Create the AlertDialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * "Default" opens the same audio picker as callMp3Cutter(0), with the same request. "Install Now"
     * opens the store page. ActivityNotFoundException there means no store app handled the link.
     */
    public void downLoadPlugIn(final Context context, final int res, final String PackageName, final String msg, final String body) {
        // The dialog is built on the given context, and the store intent is started from that
        // context too, not from this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setIcon(android.R.drawable.ic_menu_help);
        builder.setTitle(msg);
        builder.setMessage(body);

        // Add the buttons
        builder.setPositiveButton("Default", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(Intent.createChooser(intent, "Choose Sound File"), Constants.REQUEST_CODE_CHOOSE_MUSIC_DEFAULT);
            }
        });
        builder.setNegativeButton("Install Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // open the package's store page
                Uri uri = Uri.parse("market://details?id=" + PackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // Create the AlertDialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_ADD_COLONY only shows a toast when its result is not OK.
        if (resultCode != RESULT_OK && requestCode == Constants.REQUEST_CODE_ADD_COLONY) {
            Toast.makeText(this, "Ad colony showed", Toast.LENGTH_SHORT).show();
        } else if (resultCode == RESULT_OK && data != null) {
            if (requestCode == Constants.REQUEST_CODE_CHOOSE_MUSIC_DEFAULT) {
                // With an ad loaded, resolving the picked URI and starting the player wait until
                // the ad is closed.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdControllerPanel.CAdListener() {
                        @Override
                        public void onAdClosed() {
                            showFullScreenAdd();
                            Uri i = data.getData();
                            mSelectedAudio = getRealPathFromURI(i);
                            // Only an existing file starts the player. Otherwise the path stays
                            // set but the music views remain hidden, and the music button opens
                            // the picker again because the file does not exist.
                            if (new File(mSelectedAudio).exists()) {
                                generateMusic();
                            }
                        }
                    });
                } else {
                    Uri i = data.getData();
                    mSelectedAudio = getRealPathFromURI(i);
                    if (new File(mSelectedAudio).exists()) {
                        generateMusic();
                    }
                }
            } else if (requestCode == Constants.REQUEST_CODE_CHOOSE_OWN_LIST) {
                showFullScreenAdd();
                // MusicList returns a file path directly, so no URI resolution is needed.
                mSelectedAudio = data.getStringExtra("aupath");
                if (new File(mSelectedAudio).exists()) {
                    generateMusic();
                }

            }
        }
    }

    /**
     * Switches the music button to its "Remove Music" state and shows the file name. The previous
     * player is destroyed before a new one is bound to the seek bar and play/pause views for this
     * path.
     */
    private void generateMusic() {
        ((TextView) findViewById(R.id.button_music)).setText("Remove Music");
        ((TextView) findViewById(R.id.music_sel)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.music_sel)).setText(Util.getFileName(mSelectedAudio));
        findViewById(R.id.music_layout).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.button_music)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_delete), null, null, null);
        removeMedia();
        CustomMideaPlayer.getInstance(0L, GalleryListSelectedImageActivity.this, (SeekBar) findViewById(R.id.seekbar), (ImageView) findViewById(R.id.play_pause), null, mSelectedAudio);
    }

    /**
     * Resolves a content URI to a file path. With no cursor, the URI's own path is used; otherwise
     * the DATA column of the first row is read. Any exception, such as an empty result, falls back
     * to opening MusicList and leaves the result empty. The cursor is closed by
     * try-with-resources.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result = "";
        try (Cursor cursor = getContentResolver().query(contentURI, null, null, null, null)) {
            if (cursor == null) {
                result = contentURI.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            }
        } catch (java.lang.Exception c) {
            callMp3Cutter(1);
        }
        // A row or URI with no path gives "", as no music.
        return result == null ? "" : result;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reuses a row view when one is offered, so every property is set again on each call;
     * otherwise recycled cells could keep stale images.
     */
    class IconicAdapterImageFilter extends ArrayAdapter<Bitmap> {
        Context context;

        public IconicAdapterImageFilter(Context context) {
            super(context, R.layout.grid_item, Constants.allColorEffectIndex);
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                v = inflater.inflate(R.layout.grid_item, null);
            }

            ImageView im = (ImageView) v.findViewById(R.id.imageView_preview);
            ((ImageView) v.findViewById(R.id.imageView_click)).setVisibility(View.GONE);
            // Fixed 100x100 pixel thumbnails with the click overlay hidden. setBackground exists
            // only from API 16, so older devices use setBackgroundDrawable.
            im.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                im.setBackground(null);
            } else {
                im.setBackgroundDrawable(null);
            }
            im.setScaleType(ImageView.ScaleType.FIT_CENTER);
            im.setImageBitmap(Constants.allColorEffectIndex.get(position));
            return v;
        }
    }


    /**
     * One adapter serves both pickers: each row shows the same white sample text, drawn in the
     * row's font asset when isFont is set, or at the row's parsed size otherwise. Text that does
     * not parse as an integer keeps the default size.
     */
    class IconicAdapterback extends ArrayAdapter<String> {
        Context context;
        ArrayList<String> allImagesName;
        boolean isFont = true;

        IconicAdapterback(Context context, ArrayList<String> allImagesName, boolean isFont) {
            super(context, R.layout.text_item, allImagesName);
            this.allImagesName = allImagesName;
            this.context = context;
            this.isFont = isFont;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                v = inflater.inflate(R.layout.text_item, null);
            }
            TextView im = (TextView) v.findViewById(R.id.textView_font);
            im.setText("Photo Movie");
            im.setTextColor(Color.WHITE);
            if (isFont) {
                try {
                    Typeface tf = Typeface.createFromAsset(getAssets(), allImagesName.get(position));
                    im.setTypeface(tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    im.setTextSize(Integer.parseInt(allImagesName.get(position)));
                } catch (NumberFormatException e) {
                }
            }
            return v;
        }
    }

}
