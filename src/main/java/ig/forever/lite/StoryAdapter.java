/*
 * Supplies story thumbnails to a GridView from a list of URL strings shared with the activity, and
 * opens a full-screen viewer when one is tapped. Entries ending in .jpg count as images and open
 * ImageSlideshowActivity with that URL. Any other entry is treated as a video: it gets a play
 * overlay and is mapped through Instaextra.videoMap to the URL given to VideoPlayerActivity.
 */
package ig.forever.lite;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class StoryAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Set on every tap to the URL of the last image or video opened.
     */
    public String downloadURL;
    private List<String> data;
    public String strUsername;

    public StoryAdapter(Activity activity, List<String> storyList, String strUsername) {
        this.activity = activity;
        data = storyList;
        this.strUsername = strUsername;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a missing convertView is inflated; a recycled one is rebound below, so every piece
        // of view state must be set on each call.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            vi = layoutInflater.inflate(R.layout.raw_user_story, parent, false);

        }
        ImageView image = (ImageView) vi.findViewById(R.id.img_story);
        ImageView imageVideo = (ImageView) vi.findViewById(R.id.img_video);
        Glide.with(activity.getApplicationContext())
                .load(data.get(position))
                .into(image);
        // A new listener on each bind holds this row's position and replaces the one left from the
        // view's previous row.
        image.setOnClickListener(new ClickListener(position));
        // Both branches set visibility because a recycled view may carry the other state; for
        // example, a.jpg hides img_video while a.mp4 shows it.
        if (data.get(position).endsWith(".jpg")) {
            imageVideo.setVisibility(View.GONE);
        } else {
            imageVideo.setVisibility(View.VISIBLE);
        }
        return vi;

    }

    class ClickListener implements View.OnClickListener {
        int val_position;

        ClickListener(int position) {
            val_position = position;
        }

        @Override
        public void onClick(View view) {
            if (data.get(val_position).endsWith(".jpg")) {
                downloadURL = data.get(val_position);
                Intent imageIntent = new Intent(activity.getApplicationContext(), ImageSlideshowActivity.class);
                imageIntent.putExtra("url", data.get(val_position));
                imageIntent.putExtra("username",strUsername);
                // NEW_TASK is needed because the start goes through the application context rather
                // than the activity.
                imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(imageIntent);
                activity.overridePendingTransition(R.anim.ani_left_in, R.anim.ani_left_out);

            } else {
                // The list entry is the key into Instaextra.videoMap, and the value found there is
                // what the player receives and what downloadURL holds.
                String url = Instaextra.videoMap.get(data.get(val_position));
                downloadURL = url;
                Intent videoIntent = new Intent(activity.getApplicationContext(), VideoPlayerActivity.class);
                videoIntent.putExtra("url", url);
                videoIntent.putExtra("username",strUsername);
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(videoIntent);
                activity.overridePendingTransition(R.anim.ani_left_in, R.anim.ani_left_out);

            }

        }
    }


}
