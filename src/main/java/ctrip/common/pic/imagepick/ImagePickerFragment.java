/*
 * Album screen of the image picker: it styles the title bar, builds the multi-picture choice
 * screen, and turns a confirmed selection or a camera shot into locally compressed images,
 * uploaded files or a crop request. The host ImagePickerActivity supplies every setting (picker
 * type, channel, crop flag, size limit, temp folder) and receives the outcome through
 * deliverResult or a crop activity started for result. For picker type 0 each chosen image is
 * compressed into a thumbnail and a scaled copy under tempDir on a fresh HandlerThread, while
 * messageHandler shows and hides the progress view. For picker type 1 the paths go to
 * uploadImages, which counts successes in completeCount and drives an UploadProgressController.
 */
package ctrip.common.pic.imagepick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.common.ResourceIds;
import ctrip.common.log.ActionLogger;
import ctrip.common.pic.PicChoiceView;
import ctrip.common.pic.cropimage.CropImage;
import ctrip.common.pic.fragment.ExtendDestMultiPicChoiceFragment;
import ctrip.common.pic.support.BaseAlbumFragment;
import ctrip.common.pic.support.DestBasePicChoiceFragment;
import ctrip.common.pic.support.FileNameUtil;
import ctrip.common.pic.support.ImageInfo;
import ctrip.common.util.ImageThumbnailer;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePickerFragment extends BaseAlbumFragment {

    /**
     * Host activity, cast in onCreate; every picker setting read later comes from it.
     */
    private ImagePickerActivity pickerActivity;
    /**
     * Folder for the thumbnail_ and scaled_ copies; taken from the host, or FileUtil.FOLDER +
     * "/pickertemp/" when the host returns null.
     */
    private String tempDir;
    private static final int ASPECT_X = 3;
    /**
     * Message codes handled by messageHandler without doing any work; MSG_CREATE reads the "pics"
     * list from the bundle and does nothing with it.
     */
    public static final int MSG_PROCESS = 100;
    public static final int MSG_SUCCESS = 101;
    public static final int MSG_FAILED = 102;
    public static final int MSG_CREATE = 103;
    /**
     * Worker thread for type 0 compression; each run that starts processing replaces it with a new
     * thread, so it refers to the latest run.
     */
    HandlerThread processThread;
    /**
     * Progress dialog controller of the most recent upload; the upload callbacks read this field
     * rather than a local copy.
     */
    private UploadProgressController progressController;
    /**
     * Maximum number of images the user may select, read from the host and handed to the choice
     * screen through getPageIndex.
     */
    private int maxCount = 0;
    /**
     * Successful uploads in the current batch; incremented per successful file and reset to zero
     * after onAllUploaded or by cancel, retry or finish in the progress dialog.
     */
    private int completeCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is any other activity. The settings are
        // read before super.onCreate, so the fields are already set when the base fragment's
        // creation runs.
        pickerActivity = (ImagePickerActivity) getActivity();
        tempDir = pickerActivity.getTempDir();
        if (tempDir == null) {
            tempDir = FileUtil.FOLDER + "/pickertemp/";
        }
        maxCount = pickerActivity.getMaxSelectCount();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView(View rootView, ViewGroup container, Bundle savedInstanceState){
        View view = super.initView(rootView, container, savedInstanceState);

        // The white theme uses black title text and tints the camera icon black; the default theme
        // uses a blue bar with white text. In both, the camera entry on the right shows only when
        // the host enables the camera.
        if (pickerActivity.isWhiteTitle()) {
            itinerary_title_view.setBackgroundColor(Color.parseColor("#ffffff"));
            itinerary_title_text.setTextColor(Color.parseColor("#000000"));
            itinerary_left_text.setTextColor(Color.parseColor("#000000"));
            if (pickerActivity.isCameraEnabled()) {
                itinerary_right.setVisibility(View.VISIBLE);
                itinerary_right_icon.setImageResource(ResourceIds.DrawableIds.common_icon_itinerary_album_camera);
                itinerary_right_icon.setColorFilter(Color.BLACK);
            } else {
                itinerary_right_icon.setVisibility(View.GONE);
            }
        } else {
            itinerary_title_view.setBackgroundColor(Color.parseColor("#099fde"));
            itinerary_title_text.setTextColor(Color.parseColor("#ffffff"));
            itinerary_left_text.setTextColor(Color.parseColor("#ffffff"));
            if (pickerActivity.isCameraEnabled()) {
                itinerary_right.setVisibility(View.VISIBLE);
                itinerary_right_icon.setImageResource(ResourceIds.DrawableIds.common_icon_itinerary_album_camera);
            } else {
                itinerary_right.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public ExtendDestMultiPicChoiceFragment getPicChoiceFragment(int imageCount, final ArrayList<ImageInfo> allImages, final BaseAlbumFragment fragment, final String fragmentTag) {
        // Builds the choice screen for one album; its PicChoiceView callback below wires the title
        // buttons and runs the processing when the user confirms.
        ExtendDestMultiPicChoiceFragment extendDestMultiPicChoiceFragment = new ExtendDestMultiPicChoiceFragment();
        // Copied into a final local so the anonymous listener can return it from getImageCount.
        final int temp = imageCount;
        extendDestMultiPicChoiceFragment.setDestMultiPicListener(new PicChoiceView() {

            @Override
            public int getPageIndex(){
                return maxCount;
            }

            @Override
            public int getImageCount() {
                return temp;
            }

            @Override
            public void onPicChosen(DestBasePicChoiceFragment.TitleViews titleViews, final String destFragmentTag) {
                // The right title button closes the whole picker: it logs c_back, sets RESULT_OK
                // with extras size 0 and position -1, and finishes the activity.
                titleViews.rightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Activity act = getActivity();
                        ActionLogger.logAction("c_back");
                        Intent data = new Intent();
                        data.putExtra("size", 0);
                        data.putExtra("position", -1);
                        if (act != null){
                            act.setResult(Activity.RESULT_OK, data);
                        }
                        ImagePickerFragment.this.finishCurrentActivity();
                    }
                });
                // The back button sets the same result but removes only this choice fragment by
                // its tag, so the user goes back to the screen beneath instead of leaving the
                // picker.
                titleViews.backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Activity act = getActivity();
                        ActionLogger.logAction("c_back");
                        Intent data = new Intent();
                        data.putExtra("size", 0);
                        data.putExtra("position", -1);
                        if (act != null){
                            act.setResult(Activity.RESULT_OK, data);
                        }
                        CtripFragmentExchangeController.removeFragment(pickerActivity.getSupportFragmentManager(), destFragmentTag);
                    }
                });

                // One listener serves both the done button and the bottom bar, so both confirm the
                // selection the same way.
                View.OnClickListener doneBtnClickLis = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Type 0 processes images locally; message 0 queues the loading progress
                        // view on messageHandler before the worker thread starts.
                        if (pickerActivity.getPickerType() == 0) {
                            messageHandler.sendEmptyMessage(0);
                            // A new HandlerThread is started on every type 0 click and replaces
                            // processThread. It quits once its work is done.
                            processThread = new HandlerThread("pic");
                            processThread.start();
                        }

                        if (pickerActivity.getPickerType() == 0) {
                            // The Handler is bound to the worker's looper, so the posted Runnable
                            // runs off the thread that handled the click.
                            final Handler handler = new Handler(processThread.getLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        ArrayList<ImagePicker.ImageInfo> result = new ArrayList<>();
                                        // Each selected image becomes one ImagePicker.ImageInfo;
                                        // for an imgName of a.jpg the copies go to tempDir +
                                        // "/thumbnail_a.jpg" and tempDir + "/scaled_a.jpg".
                                        for (ImageInfo info : allImages)
                                        {
                                            ImagePicker.ImageInfo image = new ImagePicker.ImageInfo();
                                            image.originImagePath = info.allPath;
                                            String imgName = FileNameUtil.getFileName(info.allPath);
                                            String thumbnailName = tempDir + "/thumbnail_" + imgName;
                                            String scaledName = tempDir + "/scaled_" + imgName;
                                            try
                                            {
                                                // The im channel builds its thumbnail with
                                                // ImageThumbnailer; any other channel value uses
                                                // ImageCompressor.compressThumbnail with the value
                                                // 100.
                                                if (!StringUtil.emptyOrNull(pickerActivity.getPickerChannel())
                                                        && pickerActivity.getPickerChannel().equals("im")) {
                                                    image.thumbnailPath = ImageThumbnailer.createThumbnail(image.originImagePath, thumbnailName);
                                                } else {
                                                    image.thumbnailPath = ImageCompressor.compressThumbnail(image.originImagePath, thumbnailName, 100);
                                                }
                                                // The scaled copy is compressed against the host's
                                                // maximum image file size.
                                                image.imagePath = ImageCompressor.compressImage(image.originImagePath, scaledName, pickerActivity.getMaxImageFileSize(), false);
                                            }
                                            catch (Throwable e)
                                            {
                                                // A failure here is only logged; the image is still
                                                // added below with whatever paths were set before
                                                // the failure, so one bad file does not stop the
                                                // batch.
                                                e.printStackTrace();
                                            }
                                            result.add(image);
                                        }
                                        // Message -1 hides the progress view before the result is
                                        // handed on.
                                        messageHandler.sendEmptyMessage(-1);
                                        // With cropping enabled only the first image goes on, to
                                        // the 1:1 crop activity, and the others are not used;
                                        // otherwise the whole list is delivered and the picker is
                                        // finished from this worker thread.
                                        if (pickerActivity.isCropEnabled()){
                                            if (result.size() > 0){
                                                ImagePicker.ImageInfo info = result.get(0);
                                                startSquareCrop(info.originImagePath);
                                            }
                                        }else{
                                            pickerActivity.deliverResult(result);
                                            pickerActivity.finish();
                                        }
                                        // Quitting the looper ends this worker thread once its
                                        // single task is done.
                                        handler.getLooper().quit();
                                    }
                                    catch (Throwable e)
                                    {
                                        // On an unexpected failure message 3 hides the progress
                                        // view and shows a failure toast, and the current
                                        // processThread is stopped.
                                        e.printStackTrace();
                                        messageHandler.sendEmptyMessage(3);
                                        processThread.quit();
                                    }
                                }
                            });
                        } else if (pickerActivity.getPickerType() == 1) {
                            // Type 1 crops the first image, or uploads every original path
                            // directly on the click thread with no thumbnail or scaled copy; the
                            // done button is passed so onRetry can change its text.
                            if (pickerActivity.isCropEnabled()){
                                if (allImages != null && allImages.size() > 0){
                                    ImageInfo info = allImages.get(0);
                                    startSquareCrop(info.allPath);
                                }
                            }else{
                                ArrayList<String> pics = new ArrayList<>();
                                for (ImageInfo info : allImages) {
                                    pics.add(info.allPath);
                                }
                                uploadImages(pics, pickerActivity.getPickerChannel(), pickerActivity.isPickerPublic(), pickerActivity.isPickerPicInfo(), titleViews.doneButton);
                            }
                        }
                    }
                };
                titleViews.doneButton.setOnClickListener(doneBtnClickLis);
                titleViews.bottomLayout.setOnClickListener(doneBtnClickLis);
                if(allImages.size()<=0) { // 控制没有照片时候的点击事件
                    titleViews.doneButton.setClickable(false);
                    titleViews.bottomLayout.setClickable(false);
                    titleViews.countText.setClickable(false);
                }
            }

            // Repeats the done-button flow, using the given TextView as the label that onRetry may
            // change.
            @Override
            public void bindTitleView(final TextView view) {
                if (pickerActivity.getPickerType() == 0) {
                    messageHandler.sendEmptyMessage(0);
                    processThread = new HandlerThread("pic");
                    processThread.start();
                }

                if (pickerActivity.getPickerType() == 0) {
                    final Handler handler = new Handler(processThread.getLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ArrayList<ImagePicker.ImageInfo> result = new ArrayList<>();
                                // pics collects the original path of each image whose compression
                                // succeeded, since the add follows both compress calls inside the
                                // try.
                                ArrayList<String> pics = new ArrayList<>();
                                for (ImageInfo info : allImages) {
                                    ImagePicker.ImageInfo image = new ImagePicker.ImageInfo();
                                    image.originImagePath = info.allPath;
                                    String imgName = FileNameUtil.getFileName(info.allPath);
                                    String thumbnailName = tempDir + "/thumbnail_" + imgName;
                                    String scaledName = tempDir + "/scaled_" + imgName;
                                    try {
                                        if (!StringUtil.emptyOrNull(pickerActivity.getPickerChannel())
                                                && pickerActivity.getPickerChannel().equals("im")) {
                                            image.thumbnailPath = ImageThumbnailer.createThumbnail(image.originImagePath, thumbnailName);
                                        } else {
                                            image.thumbnailPath = ImageCompressor.compressThumbnail(image.originImagePath,
                                                    thumbnailName, 100);
                                        }
                                        image.imagePath = ImageCompressor.compressImage(image.originImagePath, scaledName, pickerActivity.getMaxImageFileSize(), false);
                                        pics.add(image.originImagePath);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    result.add(image);
                                }
                                messageHandler.sendEmptyMessage(-1);
                                if (pickerActivity.isCropEnabled()) {
                                    if (result.size() > 0) {
                                        ImagePicker.ImageInfo info = result.get(0);
                                        startSquareCrop(info.originImagePath);
                                    }
                                } else {
                                    // If the type reads 1 at this point, the upload is posted
                                    // through UiHandler so uploadImages does not run on this
                                    // worker.
                                    if (pickerActivity.getPickerType() == 0) {
                                        pickerActivity.deliverResult(result);
                                        pickerActivity.finish();
                                    } else if (pickerActivity.getPickerType() == 1) {
                                        final ArrayList<String> finalPics = pics;
                                        final TextView finalView = view;
                                        UiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                uploadImages(finalPics, pickerActivity.getPickerChannel(), pickerActivity.isPickerPublic(), pickerActivity.isPickerPicInfo(), finalView);
                                            }
                                        });
                                    }

                                }
                                // As in the done-button path, the worker's looper is quit after
                                // its one task; the catch below quits processThread instead.
                                handler.getLooper().quit();
                            } catch (Throwable e) {
                                e.printStackTrace();
                                messageHandler.sendEmptyMessage(3);
                                processThread.quit();
                            }
                        }
                    });
                } else if (pickerActivity.getPickerType() == 1) {
                    // This type 1 branch mirrors the done button: crop the first image, or upload
                    // all original paths with the view as retry label.
                    if (pickerActivity.isCropEnabled()) {
                        if (allImages != null && allImages.size() > 0) {
                            ImageInfo info = allImages.get(0);
                            startSquareCrop(info.allPath);
                        }
                    } else {
                        ArrayList<String> pics = new ArrayList<>();
                        for (ImageInfo info : allImages) {
                            pics.add(info.allPath);
                        }
                        uploadImages(pics, pickerActivity.getPickerChannel(), pickerActivity.isPickerPublic(), pickerActivity.isPickerPicInfo(), view);
                    }
                }
            }

            @Override
            public ArrayList<ImageInfo> getAllImages() {
                return allImages;
            }

            @Override
            public ArrayList<ImageInfo> getSelectedImages() {
                // No separate selection list is kept here; callers get null.
                return null;
            }

            @Override
            public BaseAlbumFragment getAlbumFragment() {
                return fragment;
            }

            @Override
            public String getTitle() {
                return fragmentTag;
            }

        });
        return extendDestMultiPicChoiceFragment;
    }

    /**
     * Handles a photo from the camera. With cropping enabled it opens a 3:2 crop; otherwise it
     * compresses the photo synchronously on the calling thread and, by picker type, delivers it or
     * uploads it. Picker types other than 0 and 1 get no result.
     */
    @Override
    public void cameraCallBack(String imagePath){
        if (pickerActivity.isCropEnabled()){
            startAspectCrop(imagePath);
        }else {
            // Thumbnail and scaled copies use the same tempDir naming as gallery picks, but always
            // through ImageCompressor, whatever the channel.
            ArrayList<ImagePicker.ImageInfo> result = new ArrayList<>();
            ImagePicker.ImageInfo image = new ImagePicker.ImageInfo();
            image.originImagePath = imagePath;
            String imgName = FileNameUtil.getFileName(imagePath);
            String thumbnailName = tempDir + "/thumbnail_" + imgName;
            String scaledName = tempDir + "/scaled_" + imgName;
            // Type 0 delivers the single image and closes the picker even when compression threw
            // and only some paths are set.
            if (pickerActivity.getPickerType() == 0) {
                try {
                    image.thumbnailPath = ImageCompressor.compressThumbnail(image.originImagePath, thumbnailName, 100);
                    image.imagePath = ImageCompressor.compressImage(image.originImagePath, scaledName, pickerActivity.getMaxImageFileSize(), false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                result.add(image);
                messageHandler.sendEmptyMessage(-1);
                pickerActivity.deliverResult(result);
                pickerActivity.finish();
            } else if (pickerActivity.getPickerType() == 1) {
                try {
                    image.thumbnailPath = ImageCompressor.compressThumbnail(image.originImagePath, thumbnailName, 100);
                    image.imagePath = ImageCompressor.compressImage(image.originImagePath, scaledName, pickerActivity.getMaxImageFileSize(), false);
                    // The camera flag is set only when both compress calls succeed, because it
                    // follows them inside the try.
                    image.isFromCamera = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                result.add(image);
                messageHandler.sendEmptyMessage(-1);
                // With force upload on, the scaled copy rather than the original is uploaded and
                // no TextView is passed; otherwise the image is delivered and the picker closes as
                // for type 0.
                if (pickerActivity.isForceUpload()){
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(image.imagePath);
                    uploadImages(pics, pickerActivity.getPickerChannel(), pickerActivity.isPickerPublic(), pickerActivity.isPickerPicInfo(), null);
                } else {
                    pickerActivity.deliverResult(result);
                    pickerActivity.finish();
                }
            }
        }
    }

    @Override
    public void startCamera() {
        // After the base class starts the camera, logs the c_img_photo trace with the picker
        // channel under the key BU.
        super.startCamera();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("BU", pickerActivity.getPickerChannel());
        ActionLogger.logTrace("c_img_photo", map);
    }

    /**
     * Opens CropImage at a 3:2 aspect ratio with scaling and passes the picker settings through;
     * request code 291 routes the outcome back to the host's onActivityResult.
     */
    void startAspectCrop(String imagePath) {
        Intent intent = new Intent(pickerActivity, CropImage.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", pickerActivity.getMaxImageFileSize());
        intent.putExtra("PARAM_PICKER_TYPE", pickerActivity.getPickerType());
        intent.putExtra("PARAM_PICKER_CHANNEL", pickerActivity.getPickerChannel());
        intent.putExtra("PARAM_PICKER_PUBLIC", pickerActivity.isPickerPublic());
        intent.putExtra("PARAM_PICKER_PICINFO", pickerActivity.isPickerPicInfo());
        pickerActivity.startActivityForResult(intent, 291);
    }

    /**
     * Square variant used for gallery picks: 1:1 with a 360 by 360 output and return-data set,
     * plus the same settings and request code 291 as startAspectCrop.
     */
    void startSquareCrop(String imagePath) {
        Intent intent = new Intent(pickerActivity, CropImage.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", true);
        intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", pickerActivity.getMaxImageFileSize());
        intent.putExtra("PARAM_PICKER_TYPE", pickerActivity.getPickerType());
        intent.putExtra("PARAM_PICKER_CHANNEL", pickerActivity.getPickerChannel());
        intent.putExtra("PARAM_PICKER_PUBLIC", pickerActivity.isPickerPublic());
        intent.putExtra("PARAM_PICKER_PICINFO", pickerActivity.isPickerPicInfo());
        pickerActivity.startActivityForResult(intent, 291);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment; the worker threads send their progress and failure codes here.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_PROCESS:
                case MSG_SUCCESS:
                case MSG_FAILED:
                    break;
                case MSG_CREATE:
                    Bundle data = msg.getData();
                    ArrayList<String> pathList = data.getStringArrayList("pics");
                    break;
                // -1 hides the progress view after processing, 0 shows it with the loading text, 3
                // hides it and toasts a failure, and any unlisted code just hides it.
                case -1:
                    removeProcessView();
                    break;
                case 0:
                    showProcessView(false, "", false, false, false, "图片获取中...", null);
                    break;
                // Code 1 expects msg.obj to hold a list of ImageInfo; it compresses each image on
                // this handler's thread, delivers the list and finishes the activity, as the
                // worker path does.
                case 1:
                    @SuppressWarnings("unchecked")
                    ArrayList<ImageInfo> objResult = (ArrayList<ImageInfo>) msg.obj;
                    ArrayList<ImagePicker.ImageInfo> result = new ArrayList<>();
                    for (ImageInfo info : objResult) {
                        ImagePicker.ImageInfo image = new ImagePicker.ImageInfo();
                        image.originImagePath = info.allPath;
                        String imgName = FileNameUtil.getFileName(info.allPath);
                        String thumbnailName = tempDir + "/thumbnail_" + imgName;
                        String scaledName = tempDir + "/scaled_" + imgName;
                        try {
                            image.thumbnailPath = ImageCompressor.compressThumbnail(image.originImagePath, thumbnailName, 100);
                            image.imagePath = ImageCompressor.compressImage(image.originImagePath, scaledName, pickerActivity.getMaxImageFileSize(), false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        result.add(image);
                    }
                    pickerActivity.deliverResult(result);
                    getActivity().finish();
                    break;
                case 3:
                    removeProcessView();
                    Toast.makeText(FoundationContextHolder.getContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    removeProcessView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Uploads the given paths with a fresh CtripFileUploader and a new progress dialog. Successes
     * are counted per file in completeCount, and the list is delivered only if every file reported
     * success; view, when not null, is relabelled on retry.
     */
    void uploadImages(final ArrayList<String> pics, String channel, boolean isPublic, boolean isPicInfo, final TextView view) {
        /**进度条UI界面**/
        progressController = new UploadProgressController();
        final CtripFileUploader uploader = new CtripFileUploader();
        progressController.setListener(new UploadProgressController.ProgressListener() {
            @Override
            public void onCancel() {
                // Cancel resets the dialog, stops the uploader and clears the counter so the next
                // batch starts from zero.
                progressController.reset();
                uploader.cancel();
                clearCompleteCount();
            }

            @Override
            public void onRetry() {
                // view is null on the camera force-upload path, so the label change is skipped
                // there.
                if (view != null) {
                    view.setText("重新上传");
                }
                clearCompleteCount();
            }

            @Override
            public void onFinish() {
                pickerActivity.finish();
                clearCompleteCount();
            }
        });
        progressController.start(getActivity(), 1, pics.size());

        /**文件上传**/
        ArrayList<CtripFileUploader.UploadFileInfo> fileInfos = new ArrayList<>();
        // Each path becomes one UploadFileInfo carrying the same channel, size limit, public flag
        // and picInfo flag.
        for (String pic : pics) {
            CtripFileUploader.UploadFileInfo fileInfo = new CtripFileUploader.UploadFileInfo();
            fileInfo.channel = channel;
            fileInfo.maxFileSize = pickerActivity.getMaxImageFileSize();
            fileInfo.isPublic = isPublic;
            fileInfo.picInfo = isPicInfo;
            fileInfo.filePath = pic;
            fileInfos.add(fileInfo);
        }
        CtripFileUploader.UploadOptions uploadOptions = new CtripFileUploader.UploadOptions();
        // testEnv is set only when Env reports a test environment.
        if (Env.isTestEnv()){
            uploadOptions.testEnv = true;
        }

        uploader.upload(fileInfos, uploadOptions, new CtripFileUploader.UploadCallback() {
            @Override
            public void onUploaded(CtripFileUploader.UploadResult result) {
                // Only results marked successful advance the counter and refresh the progress with
                // state 1; failed or null results leave it unchanged.
                if (result != null && result.success) {
                    completeCount ++;
                    progressController.update(1, completeCount);
                    Env.isTestEnv();
                }
            }

            @Override
            public void onAllUploaded(ArrayList<CtripFileUploader.UploadResult> results) {
                // Builds the returned list from every result in order, successful or not, copying
                // the native path, service path and uploaded file name.
                ArrayList<ImagePicker.ImageInfo> result = new ArrayList<>();
                for (int j=0; j<results.size(); j++){
                    ImagePicker.ImageInfo imageInfo = new ImagePicker.ImageInfo();
                    imageInfo.nativePath = results.get(j).nativePath;
                    imageInfo.servicePath = results.get(j).servicePath;
                    imageInfo.uploadedFileName = results.get(j).uploadedFileName;
                    result.add(imageInfo);
                }
                // Delivery needs every file to have succeeded: with 3 files and 2 successes
                // completeCount is 2, not 3, so the dialog gets state 3 and nothing is delivered;
                // with 3 of 3 it gets state 2 and the list is delivered.
                if (results != null && completeCount == results.size()) {
                    progressController.update(2, 0);
                    pickerActivity.deliverResult(result);
                } else {
                    progressController.update(3, 0);
                }
                // The counter is reset so the next batch starts at zero; in the test environment a
                // completion toast is also shown.
                completeCount = 0;
                if (Env.isTestEnv()) {
                    CommonUtil.showToast("全部图片上传结束");
                }
            }
        });
    }

    /**
     * Resets the success counter that onAllUploaded compares; each progress dialog action calls
     * it.
     */
    public void clearCompleteCount() {
        completeCount = 0;
    }

}
