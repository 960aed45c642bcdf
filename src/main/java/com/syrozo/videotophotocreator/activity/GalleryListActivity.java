/*
 * Lists the image folders from the shared Constants.mapFolder, one row per folder with its first
 * item's thumbnail and item count, and opens GalleryListImageActivity for a tapped folder. The
 * selection lives in the shared Constants.selectedData, so onResume refreshes the title count, the
 * Next button and the rows after returning from a folder. Next moves to
 * GalleryListSelectedImageActivity only when something is selected. Back and the home button both
 * go through OnAppClose, and destroying the screen calls Constants.cleanAllData(false).
 */
package com.syrozo.videotophotocreator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrozo.utils.Constants;
import com.syrozo.utils.ItemHolder;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;
import com.weldatec.lazylist.Adapter;
import com.weldatec.lazylist.ListAdapterScrollListener;

import java.util.ArrayList;

public class GalleryListActivity extends FullscreenActivity {
    boolean isFolder = true;
    Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayouts(R.layout.gallery_list, "Next");
        makeFolderView();

        findViewById(R.id.button_bottom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a selection the button does nothing, which matches it being disabled in
                // onResume.
                if (Constants.selectedData.size() > 0) {
                    startActivity(new Intent(getApplicationContext(), GalleryListSelectedImageActivity.class));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onResume() {

        // Keeps Next disabled while nothing is selected.
        if (Constants.selectedData.size() == 0) {
            findViewById(R.id.button_bottom).setEnabled(false);
        } else {
            findViewById(R.id.button_bottom).setEnabled(true);
        }

        // The title shows the selected count over the "max_images" limit (default 30), for example
        // "Add Moments(3/30)".
        mActionBar.setTitle("Add Moments(" + Constants.selectedData.size() + "/" + PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30) + ")");

        // The adapter stays null when there were no folders to show.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }

    private void makeFolderView() {
        ListView listview = (ListView) findViewById(R.id.listView_gallery_list);
        // With no folders, the list shows the no_data view and no adapter is created.
        if (Constants.mapFolder.size() == 0) {
            listview.setEmptyView(findViewById(R.id.no_data));
        } else {
            isFolder = true;

            final ArrayList<ItemHolder> data = new ArrayList<>();
            for (String ss : Constants.mapFolder.keySet()) {
                // Relies on every folder list holding at least one item, since get(0) supplies the
                // row thumbnail.
                data.add(new ItemHolder(ss, Constants.mapFolder.get(ss).get(0).thumb, Constants.mapFolder.get(ss).size()));
            }
            adapter = new Adapter(getApplicationContext(), data, 2, null);
            listview.setAdapter(adapter);
            listview.setOnScrollListener(new ListAdapterScrollListener(adapter));
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // data is built in keySet order, so the clicked position maps back to the
                    // right folder key. That key is passed as "sel", which
                    // GalleryListImageActivity uses to look up the same folder.
                    startActivity(new Intent(getApplicationContext(),
                            GalleryListImageActivity.class).putExtra(
                            "sel", data.get(position).path).putExtra("pos", position));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                OnAppClose();
                break;
            case R.id.item_setting:
                startActivity(new Intent(getApplicationContext(), AppSettingActivity.class));
                break;
            case R.id.item_tutorial:
                startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
                break;
        }
        // Reports the menu event as consumed for any item, whether or not a case above handled it.
        return true;
    }

    @Override
    protected void onDestroy() {
        Constants.cleanAllData(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        OnAppClose();
    }
}
