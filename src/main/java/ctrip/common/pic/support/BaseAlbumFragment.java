/*
 * Abstract album-picker screen that lists the device's albums from a cursor loader, opens a
 * subclass-supplied picture-choice fragment for the tapped album, and takes photos. The camera
 * path runs from the title-bar tap through a PermissionsDispatcher request and permissionListener
 * to startCamera, then onActivityResult, which passes the saved file path to the subclass through
 * cameraCallBack. The pending photo path and the loader state are saved in onSaveInstanceState and
 * read back in initView, so they survive recreation while the camera app is in front. Per-path
 * selection counts live here and are pushed into the album adapter on every check change.
 */
package ctrip.common.pic.support;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.camera.CtripCameraActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.location.CTLocationUtil;
import ctrip.common.ResourceIds;
import ctrip.common.log.ActionLogger;
import ctrip.common.pic.album.callback.AlbumsLoadedCallback;
import ctrip.common.pic.album.core.AlbumConfigHolder;
import ctrip.common.pic.album.opt.Album;
import ctrip.common.pic.album.opt.AlbumAdapter;
import ctrip.common.pic.album.opt.CursorLoaderHelper;
import ctrip.common.pic.fragment.ExtendDestMultiPicChoiceFragment;
import ctrip.common.pic.imagepick.ImagePickerActivity;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.common.util.ExifEditor;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses supply the detail fragment and the camera result handler. The host activity must be
 * an ImagePickerActivity because onCreate casts it.
 */
public abstract class BaseAlbumFragment extends GSBaseFragment {
    protected RelativeLayout itinerary_title_view;
    protected RelativeLayout itinerary_title_back;
    protected RelativeLayout itinerary_right;
    protected TextView itinerary_title_text;
    protected TextView itinerary_left_text;
    protected ImageView itinerary_right_icon;
    private AlbumListAdapter albumListAdapter;
    private LinkedList<AlbumInfo> albumList;
    private static final String TAG = "BaseAlbumFragment";//日志的TAG
    private ImagePickerActivity imagePickerActivity;
    /**
     * Read from the PARAM_CAMERA_MASK_IMAGE_URL argument. When it is non-empty, startCamera
     * launches the in-app camera instead of the system capture intent.
     */
    private String cameraMaskImageUrl;
    /**
     * Set before the capture intent is launched and persisted under KEY_VALUE, so onActivityResult
     * can still find the file after recreation.
     */
    private String cameraImagePath;//相机照片地址
    /**
     * This is the only request code that onActivityResult handles. The 1111 code used by the mask
     * camera goes to the activity instead.
     */
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 999;//拍照的requestCode
    /**
     * Request code for the combined camera and storage permission request; permissionListener
     * reacts only to this code.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    /**
     * Holds this fragment so the anonymous permissionListener can request permissions again on its
     * behalf.
     */
    private Fragment hostFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException under any other activity type. The back button relies on this
        // reference for cancelPicking.
        imagePickerActivity = (ImagePickerActivity) getActivity();
        // With no arguments the mask URL is the empty string. With arguments that lack the key,
        // getString yields null.
        cameraMaskImageUrl = getArguments() != null ? getArguments().getString(
                "PARAM_CAMERA_MASK_IMAGE_URL") : "";
        hostFragment = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the cursor loader free what initAlbumList attached to it.
        albumCursorLoader.release();
    }

    @Override
    public View initView(View fragRootView, ViewGroup container,
                         Bundle savedInstanceState) {
        // Inflated without a parent, so the container is not used to build the root's layout
        // params.
        View newV = layoutInflater().inflate(
                ResourceIds.LayoutRes.common_gs_itinerary_album, null);
        // Restores the path of a photo that was being taken when the fragment was destroyed, so
        // the later result still finds its file.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_VALUE")) {
            cameraImagePath = BundleUtil.getString(savedInstanceState, "KEY_VALUE", "");
        }
        bindTitleViews(newV);
        // 初始化路径为相册的列表
        initAlbumList(newV, savedInstanceState);
        return newV;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("KEY_VALUE", cameraImagePath);
        }
        // The loader writes its own state into the same bundle. initAlbumList hands that bundle
        // back through restoreState before loading starts.
        albumCursorLoader.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the result to permissionListener, which starts the camera when CAMERA is among
        // the granted permissions.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    private void requestCameraPermissions(int requestCode, String[] permissions) {
        // The dispatcher checks the permissions and reports the outcome through
        // permissionListener. This is the title bar's route to startCamera.
        PermissionsDispatcher.checkPermissionsByFragment(this, requestCode, permissionListener, permissions);
    }

    // 绑定标题栏的组件
    private void bindTitleViews(View newV) {
        itinerary_title_view = (RelativeLayout) newV
                .findViewById(ResourceIds.IdRes.itinerary_title_view);
        itinerary_title_back = (RelativeLayout) newV
                .findViewById(ResourceIds.IdRes.itinerary_title_back);
        itinerary_title_text = (TextView) newV
                .findViewById(ResourceIds.IdRes.itinerary_title_text);
        itinerary_right = (RelativeLayout) newV.findViewById(ResourceIds.IdRes.itinerary_right);
        itinerary_left_text = (TextView) newV.findViewById(ResourceIds.IdRes.itinerary_left_text);
        itinerary_right_icon = (ImageView) newV.findViewById(ResourceIds.IdRes.itinerary_right_icon);

        // action
        itinerary_title_back
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //返回监控
                        ActionLogger.logAction("c_back");
                        // Reports an empty pick (size 0, position -1) with RESULT_OK before the
                        // activity cancels picking.
                        Intent intent = new Intent();
                        intent.putExtra("size", 0);
                        intent.putExtra("position", -1);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        imagePickerActivity.cancelPicking();
                    }
                });

        itinerary_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拍照
                ActionLogger.logAction("c_photo");//拍照监控
                //权限申请
                requestCameraPermissions(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});

            }
        });
    }

    /**
     * 拍照
     */
    public void startCamera() {
        // With a mask URL the in-app camera is started from the activity. Its result with code
        // 1111 therefore arrives in the activity's onActivityResult, not in this fragment's.
        if (!StringUtil.emptyOrNull(cameraMaskImageUrl)) {
            Intent i = new Intent(getActivity(), CtripCameraActivity.class);
            i.putExtra("portrait_url", cameraMaskImageUrl);
            getActivity().startActivityForResult(i, 1111);
            return;
        }
        try {
            Intent intent = new Intent();
            // Photos go to a Ctrip folder under the public DCIM directory. mkdir creates only that
            // last folder, not missing parents.
            String sdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            String PHOTO_DIR = sdcardPath + "/Ctrip/";
            File file = new File(PHOTO_DIR);
            if (!file.exists()) {
                file.mkdir();
            }

            // The name comes from local time in the form yyyyMMdd_HHmmss.jpg. HH is the 24-hour
            // clock, so morning and afternoon names differ.
            cameraImagePath = PHOTO_DIR + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

            // The URI from FileUtil is passed as EXTRA_OUTPUT, telling the capture app where to
            // write the full-size photo.
            Uri uri = FileUtil.getFileUri(new File(cameraImagePath));
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // If no app can handle the capture intent, nothing starts and no message is shown,
            // even though cameraImagePath is already set.
            if (intent.resolveActivity(getAppContext().getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(mCtripBaseActivity, "启动相机失败,请重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a camera icon 35 dp wide and 25 dp high with a 10 px right margin, centred inside a
     * horizontal layout. That layout becomes the given title view's button view.
     */
    private void addCameraTitleButton(CtripTitleView iv_share) {
        View imageView = new View(getActivity());
        imageView.setBackgroundResource(ResourceIds.DrawableIds.common_icon_itinerary_album_camera);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        int imageWidth = DeviceInfoUtil.dipToPx(getResources().getDisplayMetrics(), 35);//图的宽度
        int imageHeight = DeviceInfoUtil.dipToPx(getResources().getDisplayMetrics(), 25);//图的高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        int margin = 10;//图与文字的间距
        layoutParams.setMargins(0, 0, margin, 0);//文字 图片 右边距
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.addView(imageView, layoutParams);

        iv_share.setTitleBtnView(linearLayout, 55.0F, 30.0F);
    }


    /**
     * Shows a loading view, binds an empty AlbumAdapter to the list, then lets the cursor loader
     * fill it. The loading view is removed both when a cursor loads and when it is reset.
     */
    private void initAlbumList(final View view, Bundle state) {
        LogUtil.e(TAG, "initOptAlbum");
        showProcessView(false, "", false, false, false, "相册获取中...", null);
        ListView albumListView = (ListView) view.findViewById(ResourceIds.IdRes.lv_album);

        // Created with a null cursor, so rows appear only after onCursorLoaded swaps one in.
        albumCursorAdapter = new AlbumAdapter(getActivity(), null, false);
        albumListView.setAdapter(albumCursorAdapter);

        albumCursorLoader.attach(getActivity(),
                new CursorLoaderHelper.CursorCallback() {
                    @Override
                    public void onCursorLoaded(final Cursor data) {
                        albumCursorAdapter.swapCursor(data);
                        removeProcessView();

                        // Posting to the main looper defers this work until after the current
                        // callback has returned.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Moves the loaded cursor to the album index the loader currently
                                // holds before reading that row.
                                data.moveToPosition(albumCursorLoader.getCurrentIndex());
                                Album.valueOf(data);
                            }
                        });
                    }

                    @Override
                    public void onReset() {
                        removeProcessView();
                        // Clearing the cursor keeps the adapter from reading one the loader has
                        // reset.
                        albumCursorAdapter.swapCursor(null);
                    }
                });

        // Restoring before startLoading lets the first load see the saved state.
        albumCursorLoader.restoreState(state);
        albumCursorLoader.startLoading();

        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped row in the loader, so getCurrentIndex returns it on later
                // loads and saves.
                albumCursorLoader.setCurrentIndex(position);
                // Album.valueOf reads the row under the cursor, so the cursor must be positioned
                // first.
                albumCursorAdapter.getCursor().moveToPosition(position);
                Album album = Album.valueOf(albumCursorAdapter.getCursor());
                // Only the all-photos album gets addCaptureCount before it is opened.
                if (album.isAll()) {
                    album.addCaptureCount();
                }
                openPicChoiceForAlbum(album);
            }
        });
    }

    //打开相册中的具体子相册
    private void openPicChoiceForAlbum(final Album album) {
        int albumId = album.getId();
        LogUtil.e(TAG, "setOnItemClickListener albumId==" + albumId);
        // The subclass builds the detail fragment. The same selectedImages list instance is passed
        // for every album, along with this fragment.
        ExtendDestMultiPicChoiceFragment deatilFragment = getPicChoiceFragment(
                albumId, selectedImages, this, album.getDisplayName());
        // Added on the activity's fragment manager under the detail fragment's own tag name.
        CtripFragmentExchangeController.addFragment(getActivity()
                        .getSupportFragmentManager(), deatilFragment,
                deatilFragment.getTagName());
    }

    /**
     * Loads albums through AlbumConfigHolder instead of the cursor loader. It binds an
     * AlbumListAdapter over AlbumInfo objects to the same list view and sets its own click
     * handling.
     */
    private void loadAlbumList(final View view) {
        LogUtil.e(TAG, "initAlbum");
        AlbumConfigHolder.getInstance().loadVideos(getActivity(), false,
                new AlbumsLoadedCallback() {
                    @Override
                    public void onAlbumsLoaded(@Nullable LinkedList<AlbumInfo> albums) {

                        // When the activity asks to jump straight into an album and at least one
                        // album exists, the first album opens at once. The list is still built
                        // behind it.
                        if (imagePickerActivity != null
                                && imagePickerActivity.isJumpAlbum() && albums != null && albums.size() > 0) {
                            // 直接进入相册图片
                            AlbumInfo album = albums.get(0);
                            int albumId = album.id;
                            ExtendDestMultiPicChoiceFragment deatilFragment = getPicChoiceFragment(
                                    albumId, selectedImages, BaseAlbumFragment.this, album.displayName);
                            CtripFragmentExchangeController.addFragment(
                                    getActivity().getSupportFragmentManager(), deatilFragment,
                                    deatilFragment.getTagName());
                        }
                        LogUtil.e(TAG, "initAlbum list.size==" + albums.size());
                        albumList = albums;
                        albumListAdapter = new AlbumListAdapter(
                                getActivity(), albumList);
                        ListView albumListView = (ListView) view
                                .findViewById(ResourceIds.IdRes.lv_album);
                        albumListView.setAdapter(albumListAdapter);
                        albumListView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        LogUtil.e(TAG, "setOnItemClickListener==000000");
                                        // A click arriving after the fragment has detached is
                                        // ignored, because the fragment manager is taken from the
                                        // activity.
                                        if (getActivity() == null)
                                            return;
                                        LogUtil.e(TAG, "setOnItemClickListener==111111");
                                        AlbumInfo albuminfo = (AlbumInfo) albumListAdapter
                                                .getItem(position);
                                        int albumId = albuminfo.id;

                                        LogUtil.e(TAG, "setOnItemClickListener albumId==" + albumId);
                                        LogUtil.e(TAG, "setOnItemClickListener albumId==" + albuminfo.displayName);
                                        ExtendDestMultiPicChoiceFragment deatilFragment = getPicChoiceFragment(
                                                albumId, selectedImages, BaseAlbumFragment.this, albuminfo.displayName);
                                        CtripFragmentExchangeController.addFragment(
                                                getActivity().getSupportFragmentManager(), deatilFragment,
                                                deatilFragment.getTagName());
                                    }

                                });
                    }
                });
    }

    /**
     * 获取相册的具体fragment
     *
     * @param albumId
     * @param selectedImages
     * @param externalFragment
     */
    public abstract ExtendDestMultiPicChoiceFragment getPicChoiceFragment(int albumId, ArrayList<ImageInfo> selectedImages, BaseAlbumFragment externalFragment, String displayName);

    /**
     * Final and created with the fragment, so onDestroy and onSaveInstanceState can reach it even
     * before initAlbumList has attached it.
     */
    private final CursorLoaderHelper albumCursorLoader = new CursorLoaderHelper();
    /**
     * Assigned in initAlbumList. reFreshSelectImages dereferences it, so that method must only run
     * after initView.
     */
    private AlbumAdapter albumCursorAdapter;
    /**
     * Handed to every detail fragment; no code in this class adds to it.
     */
    private ArrayList<ImageInfo> selectedImages = new ArrayList<>();
    /**
     * Counts never go below zero, and an entry stays in the map at 0 after its last uncheck.
     */
    private Map<String, Integer> selectedCountMap = new HashMap<>();//选中图片本身（路径固定）和选中次数
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, @NonNull String... permissions) {
            // Each CAMERA entry in the granted list starts the camera. A grant that covers only
            // storage does nothing.
            if (requestCode == REQUEST_CODE_CAMERA && permissions != null && permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                        startCamera();
                    }
                }
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, @NonNull String... permissions) {
            if (requestCode == REQUEST_CODE_CAMERA && permissions != null && permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i])) {
                    }
                }
            }
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, @NonNull String message, @NonNull String... permissions) {

        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean shouldDisplayRationale, @NonNull String... permissions) {
            // When a rationale would be shown, the permissions are requested again directly on the
            // host fragment.
            PermissionsDispatcher.requestPermissionsByFragment(hostFragment, requestCode, permissions);
        }
    };

    public void reFreshSelectImages(ImageInfo imageInfo) {

    }

    //刷新已选的图片
    public void reFreshSelectImages(boolean isChecked, ImageInfo imageInfo) {
        // Counts are keyed by image path. An unseen path starts at 1 when checked and is not added
        // when unchecked. A known path goes up by one or down by one, clamped at 0. Example: a
        // path at 1 that is unchecked becomes 0; checked twice more, it becomes 2.
        if (!selectedCountMap.containsKey(imageInfo.path)) {
            if (isChecked)
                selectedCountMap.put(imageInfo.path, 1);
        } else {
            if (isChecked) {
                selectedCountMap.put(imageInfo.path, selectedCountMap.get(imageInfo.path) + 1);
            } else {
                int t = selectedCountMap.get(imageInfo.path) - 1;
                selectedCountMap.put(imageInfo.path, t < 0 ? 0 : t);
            }

        }
        // The adapter receives the same map object, so it reads the updated counts when rows are
        // redrawn.
        albumCursorAdapter.setSelectedCounts(selectedCountMap);
        Cursor c = albumCursorAdapter.getCursor();
        // Swapping in the same cursor and then requerying it makes the list redraw its rows with
        // the new counts.
        albumCursorAdapter.swapCursor(c);
        c.requery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful system-camera capture is handled here; any other result just goes to
        // super.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAPTURE_IMAGE) {
            // Without a remembered path, the subclass is told with an empty string.
            if (StringUtil.emptyOrNull(cameraImagePath)) {
                cameraCallBack("");
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            File imgFile = new File(cameraImagePath);
            // If the capture app wrote no file, a toast is shown and the method returns before
            // reaching super.
            if (!imgFile.exists()) {
                Toast.makeText(FoundationContextHolder.getContext(), "照相失败", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The media scanner broadcast makes the new photo appear in MediaStore-backed
                // galleries and album lists.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imgFile);
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);

                //照片写入经纬度
                ExifEditor.writeGpsToExif(cameraImagePath, CTLocationUtil.getCachedLatitude(), CTLocationUtil.getCachedLongitude());
                // Runs only after both the scan broadcast and the EXIF write of the cached
                // latitude and longitude succeed. A throw from either skips this call and shows
                // the toast.
                cameraCallBack(cameraImagePath);
            } catch (Throwable e) {
                Toast.makeText(FoundationContextHolder.getContext(), "照相失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Receives the saved photo's path, or an empty string when no path was known when the result
     * arrived.
     */
    public abstract void cameraCallBack(String currentImagePath);


}
