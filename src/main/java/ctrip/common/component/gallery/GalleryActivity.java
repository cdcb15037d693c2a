/*
 * Shows a grid of thumbnails and, over it, a pager of the same pictures at full size, both drawn
 * from one list read from the intent. Tapping a thumbnail shows the large layer and jumps the
 * pager to that position. Paging updates the "n/total" label, and the save button copies the
 * current page's picture to shared storage. Both the back button and system back go through
 * onBackPressed, which hides the large layer before leaving.
 */
package ctrip.common.component.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.common.R;
import ctrip.common.util.GridSpaceDecoration;

/**
 * The thumbnail gallery: the pictures of "gallery_images" in a grid of three columns, each
 * thumbnail width:height as "GALLERY_WH_PROPORTION" (square without it). A tap shows the pictures
 * large, to page through, with a save button unless "gallery_hide_download"; back returns to the
 * grid, then leaves.
 */
public class GalleryActivity extends Activity {
    private static final int COLUMNS = 3;

    /**
     * Starts empty, so the grid, pager and title still work when the extra is missing or is not an
     * ArrayList.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    private View largeLayer;
    private ViewPager pager;
    private TextView pageNum;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_gallery_thumbnails);
        Intent intent = getIntent();
        Object extra = intent.getSerializableExtra("gallery_images");
        if (extra instanceof ArrayList) {
            images = (ArrayList<ImageItem>) extra;
        }
        // Width divided by height of each thumbnail; the default of 0 means square.
        double proportion = intent.getDoubleExtra("GALLERY_WH_PROPORTION", 0);
        boolean hideDownload = intent.getBooleanExtra("gallery_hide_download", false);

        ((TextView) findViewById(R.id.gallery_title)).setText(getString(R.string.common_gallery_count, images.size()));
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView grid = findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.addItemDecoration(new GridSpaceDecoration(this, 2));
        grid.setAdapter(new ThumbnailAdapter(proportion));

        largeLayer = findViewById(R.id.gallery_large);
        pageNum = findViewById(R.id.gallery_page_num);
        pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(new LargeAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNum(position);
            }
        });
        View download = findViewById(R.id.gallery_download);
        download.setVisibility(hideDownload ? View.GONE : View.VISIBLE);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whichever page the pager is on and reports the result in a toast.
                boolean saved = save(images.get(pager.getCurrentItem()));
                Toast.makeText(GalleryActivity.this, saved ? R.string.common_gallery_saved
                        : R.string.common_gallery_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the large pictures are shown, back only hides them; a second back leaves the
        // activity.
        if (largeLayer.getVisibility() == View.VISIBLE) {
            largeLayer.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void showLarge(int position) {
        largeLayer.setVisibility(View.VISIBLE);
        // Passing false jumps straight to the page without the scroll animation.
        pager.setCurrentItem(position, false);
        // Called here too, because the pager does not fire onPageSelected when it is already on
        // that position.
        showPageNum(position);
    }

    private void showPageNum(int position) {
        // Positions count from 0, so the first of five pictures reads 1/5.
        pageNum.setText((position + 1) + "/" + images.size());
    }

    /** Copies the picture into the device's Pictures folder and tells the media scanner. */
    private boolean save(ImageItem item) {
        String url = item.largeUrl;
        // An item without a large URL has nothing to copy.
        if (url == null || url.isEmpty()) {
            return false;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ctrip");
        // The name uses the current time in milliseconds, so repeated saves do not overwrite each
        // other.
        File target = new File(dir, "gallery_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in;
            // There are three kinds of source. An http URL is read only from the image loader's
            // cache file, so a picture not yet cached fails. Content: and file: URIs go through
            // the content resolver. Anything else is taken as a local path.
            if (url.startsWith("http")) {
                File cached = CtripImageLoader.getInstance().getFileFromCache(url);
                if (cached == null || !cached.exists()) {
                    return false;
                }
                in = new FileInputStream(cached);
            } else if (url.startsWith("content:") || url.startsWith("file:")) {
                in = getContentResolver().openInputStream(Uri.parse(url));
            } else {
                in = new FileInputStream(url);
            }
            // Creates Pictures/Ctrip if needed. Its result is not checked, so a missing folder
            // shows up as the FileOutputStream failure below.
            dir.mkdirs();
            OutputStream out;
            // If the output cannot be opened, the input is closed before the error goes on to the
            // outer catch.
            try {
                out = new FileOutputStream(target);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB blocks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            // Any failure while opening or copying returns false and sends no scanner broadcast.
            e.printStackTrace();
            return false;
        }
        // Asks the media scanner to index the new file, so it shows up among the device's
        // pictures.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return true;
    }

    private static String thumbnailUrl(ImageItem item) {
        // Falls back to the large URL when the thumbnail URL is null or empty.
        return item.smallUrl != null && !item.smallUrl.isEmpty() ? item.smallUrl : item.largeUrl;
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final double proportion;

        ThumbnailAdapter(double proportion) {
            this.proportion = proportion;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int width = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            // Each cell is a third of the screen width. At 1080 px that is 360, and a proportion
            // of 1.5 gives a height of 360 / 1.5 = 240.
            int height = proportion > 0 ? (int) (width / proportion) : width;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            CtripImageLoader.getInstance().displayImage(thumbnailUrl(images.get(position)), view);
            view.setContentDescription(images.get(position).name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind time, so it follows
                    // the item if the list shifts after binding.
                    showLarge(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    private class LargeAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            CtripImageLoader.getInstance().displayImage(images.get(position).largeUrl, view);
            view.setContentDescription(images.get(position).name);
            // The pager shows only views added to the container here; destroyItem removes the same
            // view when the page leaves the pager's kept range.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
