/*
 * Shows the images of one folder, chosen by the "sel" extra, in a grid and toggles each tapped
 * image in the shared Constants.selectedData. It also keeps a per-folder selected count in
 * Constants.mapFolderCount. The grid adapter calls back through OnItemChekced, which applies the
 * "max_images" limit, updates the title and the Next button, and redraws the grid. Next, when
 * something is selected, finishes this screen and opens GalleryListSelectedImageActivity, waiting
 * for the interstitial to close first if one is loaded. onResume re-reads the shared selection to
 * resync the button and the grid.
 */
package com.syrozo.videotophotocreator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.syrozo.utils.Constants;
import com.syrozo.utils.ItemHolder;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;
import com.weldatec.lazylist.ImagePreviewAdapter;
import com.weldatec.lazylist.ListAdapterScrollListener;

public class GalleryListImageActivity extends FullscreenActivity implements
        ImagePreviewAdapter.onItemClick {

    ImagePreviewAdapter adapter;
    /**
     * Key of the folder being shown in Constants.mapFolder and mapFolderCount, taken from the
     * "sel" extra.
     */
    String mSelectedFolder = "";
    @Override
    protected void onResume() {
        super.onResume();

        if (Constants.selectedData.size() == 0) {
            findViewById(R.id.button_bottom).setEnabled(false);
        } else {
            findViewById(R.id.button_bottom).setEnabled(true);
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayouts(R.layout.gallery_list, "Next");

        mSelectedFolder = getIntent().getStringExtra("sel");
        makeFolderView();

        // The first title shows only the limit, and after the first toggle it becomes count over
        // limit.
        mActionBar.setTitle("Add Moments( " + PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30) + " )");

        findViewById(R.id.button_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.selectedData.size() > 0) {
                    // When an interstitial is ready, navigation waits until it is closed;
                    // otherwise it happens at once.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        interstitial.setAdListener(new AdControllerPanel.CAdListener() {
                            @Override
                            public void onAdClosed() {
                                showFullScreenAdd();
                                // Finishing before starting the next screen removes this one from
                                // the back stack, so going back from the selected-images screen
                                // doesn't return here.
                                finish();
                                startActivity(new Intent(getApplicationContext(), GalleryListSelectedImageActivity.class));
                            }
                        });
                    } else {
                        finish();
                        startActivity(new Intent(getApplicationContext(), GalleryListSelectedImageActivity.class));
                    }
                }
            }
        });

        ((Button) findViewById(R.id.button_bottom)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.next_errow), null);
    }

    private void makeFolderView() {
        ListView listview = (ListView) findViewById(R.id.listView_gallery_list);
        // Reuses the gallery_list layout by hiding its list and showing the grid container
        // instead.
        listview.setVisibility(View.GONE);

        GridView gridview = (GridView) findViewById(R.id.galleryView_gallery_list);
        findViewById(R.id.grid_layout).setVisibility(View.VISIBLE);

        // Looks up the folder by the "sel" extra, the same value stored in mSelectedFolder.
        adapter = new ImagePreviewAdapter(getApplicationContext(), Constants.mapFolder.get(getIntent().getStringExtra("sel")), 2, this);
        gridview.setAdapter(adapter);
        gridview.setOnScrollListener(new ListAdapterScrollListener(adapter));
    }

    /**
     * Toggles file in the selection. Whether it counts as already selected depends on contains,
     * which uses ItemHolder's equals.
     */
    @Override
    public void OnItemChekced(ItemHolder file, int pos) {
        if (Constants.selectedData.contains(file)) {
            // Decrements only when the folder already has a count entry, so no entry is created at
            // -1.
            if (Constants.mapFolderCount.containsKey(mSelectedFolder)) {
                Constants.mapFolderCount.put(mSelectedFolder , Constants.mapFolderCount.get(mSelectedFolder) - 1);
            }
            Constants.selectedData.remove(file);
        } else {
            int total = PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30);
            // At the limit, the add is refused when the limit is above 30, or when it is 30 or
            // less and "rate_done" is true. With a limit of 30, 30 selected and "rate_done" false,
            // none of these returns is taken, so a 31st item is added.
            if (Constants.selectedData.size() >= total) {
                if (total > 30) {
                    errorDialog("Max Photos Used", "We are working to give support for more photos in next version.");
                    return;
                } else {
                    if (PMSharedPrefUtil.getBooleanSetting(getApplicationContext(), "rate_done", false)) {
                        errorDialog("Max Photos Used", "We are working to give support for more photos in next version.");
                        return;
                    }
                }
            }
            Constants.selectedData.add(file);
            if (Constants.mapFolderCount.containsKey(mSelectedFolder)) {
                Constants.mapFolderCount.put(mSelectedFolder, Constants.mapFolderCount.get(mSelectedFolder) + 1);
            } else {
                // The first selection in this folder starts its count at 1.
                Constants.mapFolderCount.put(mSelectedFolder,  1);
            }
        }

        // The title is rebuilt as count over limit, for example "Add Moments(5/30)".
        mActionBar.setTitle("Add Moments(" + Constants.selectedData.size() + "/" + PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30) + ")");

        // Next stays enabled only while something is selected, mirroring onResume.
        if (Constants.selectedData.size() == 0) {
            findViewById(R.id.button_bottom).setEnabled(false);
        } else {
            findViewById(R.id.button_bottom).setEnabled(true);
        }

        // Redraws the grid so the tapped item shows its new selected state.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
