/*
 * Lets the user pick an audio file. RetreiveVideoList builds an audio cursor through GetMusicFiles
 * behind a modal progress dialog, then binds it to the list with VideoCursorAdapter. Tapping a row
 * stops any running preview, plays the row's DATA path through CustomMideaPlayer and remembers
 * that path in filename. The bottom button returns the path as the aupath extra with RESULT_OK.
 * The bottom button, home and back all stop the player before leaving.
 */
package com.syrozo.videotophotocreator.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.syrozo.utils.CustomMideaPlayer;
import com.syrozo.utils.GetMusicFiles;
import com.syrozo.videotophotocreator.R;
import com.weldatec.lazylist.VideoCursorAdapter;

public class MusicList extends FullscreenActivity {

    /**
     * Path of the last tapped track. Empty means nothing was chosen, which the bottom button
     * checks before setting a result.
     */
    String filename = "";
    ProgressDialog mProgressDialog;
    /**
     * Assigned on the background thread in doInBackground and read on the UI thread in
     * onPostExecute.
     */
    Cursor audioCursor;
    ListAdapter resourceCursorAdapter;
    ListView musicListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayouts(R.layout.layout_musiclist, "Done");

        new RetreiveVideoList().execute(new String[]{""});

        findViewById(R.id.button_bottom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeMedia();
                // With no file chosen, setResult is never called, so the caller receives the
                // default RESULT_CANCELED.
                if (filename.length() > 0)
                    setResult(RESULT_OK, new Intent().putExtra("aupath", filename));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is acted on, yet every item returns true as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                removeMedia();
                finish();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // The back key stops the preview too, before the screen that opened this one takes over.
        removeMedia();
        super.onBackPressed();
    }

    /**
     * The null check skips destroyObj when getInstance() yields no player.
     */
    private void removeMedia() {
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().destroyObj();
    }

    /**
     * Called from onPostExecute, after the list view and adapter have been assigned.
     */
    private void makeFolderView() {

        musicListView.setVisibility(View.VISIBLE);

        musicListView.setAdapter(resourceCursorAdapter);
        musicListView.setOnItemClickListener(musicItemClickListener);
    }

    /*****************************************************************************************************
     ******************************************* Action when any audio item selected **************************/
    private AdapterView.OnItemClickListener musicItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The previous preview is torn down before a player is created for the new row.
            removeMedia();
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);

            int thum_nail = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int filename_column = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int duration_column = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            // The item is the adapter's Cursor, already moved to this position. Only its DATA
            // column is stored into filename.
            filename = cursor.getString(filename_column);

            // Hands the screen's seekbar and play_pause views to the new player along with the
            // chosen path.
            CustomMideaPlayer.getInstance(0L, MusicList.this, (SeekBar) findViewById(R.id.seekbar), (ImageView) findViewById(R.id.play_pause), null, filename);
        }

    };

    class RetreiveVideoList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // ProgressDialog.show with cancelable false, so the back key cannot dismiss it while
            // the cursor is built.
            mProgressDialog = ProgressDialog.show(MusicList.this,
                    "Audio Searching...", "Please Wait", true, false);

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    RetreiveVideoList.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {

            // Runs off the UI thread and passes an empty string as the last argument to
            // createCursor.
            audioCursor = new GetMusicFiles(MusicList.this, null).createCursor(MusicList.this, "");
            return null;
        }

        @Override
        protected void onPostExecute(String feed) {
            mProgressDialog.cancel();

            musicListView = (ListView) findViewById(R.id.listView_music_list);

            // The adapter is created on the UI thread, once the cursor from doInBackground exists.
            resourceCursorAdapter = new VideoCursorAdapter(MusicList.this, MusicList.this,
                    R.layout.gallery_list_item, audioCursor, true);

            makeFolderView();
        }
    }

    protected void circulaerDialog(AdapterView parent, int position, String string) {
    }

}
