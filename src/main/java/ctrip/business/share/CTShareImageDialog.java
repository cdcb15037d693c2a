/*
 * Shows an image from a local file path full screen, with a grid of share targets below it, and
 * shares or saves that image when a target is tapped. A tap builds a CTShareModel that carries the
 * path as its image URL and records the channel in CTShare.dictionary. It then hands the static
 * result listener to the platform entry activity and starts the share. Finally it logs a trace and
 * dismisses. The static shareResultListener and shareTypeEnum must be set before use, since the
 * close button and the share and save paths read them.
 */
package ctrip.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

import java.io.File;

public class CTShareImageDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private ShareItemAdapter shareAdapter;

    /**
     * Columns in the share grid, also passed to its spacing decoration.
     */
    private int spanCount = 5;
    /**
     * Spacer under the image whose height is set, after layout, to the share bar's measured
     * height.
     */
    private RelativeLayout belowImageView; // 图片下边距View

    private String imagePath;
    private LinearLayout recyclerViewLayout;

    /**
     * Static, so it is shared by every instance and must be assigned by the caller. It is also
     * copied into the entry activities' own static fields before a share starts.
     */
    public static CTShare.CTShareResultListener shareResultListener;
    /**
     * Static type reported with the cancel result from the close button; the share paths use the
     * tapped type instead.
     */
    public static CTShare.CTShareType shareTypeEnum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave the path null, and the image view then keeps its layout
            // default.
            imagePath = getArguments().getString("ImagePath");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mrootView = inflater.inflate(R.layout.share_sdk_full_screen_image_layout, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        ImageView image = mrootView.findViewById(R.id.share_sdk_full_screen_image);
        // Decoding runs only for a non-empty path to an existing file. A null bitmap from an
        // unreadable file also leaves the view untouched.
        if (!CTUtil.emptyOrNull(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                this.image = BitmapFactory.decodeFile(imagePath);
                Bitmap imageBitmap = this.image;
                if (imageBitmap != null) {
                    WindowManager wm = (WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE));
                    int width = wm.getDefaultDisplay().getWidth();
                    // The height keeps the bitmap's aspect ratio at screen width, with float
                    // division first so the ratio is not truncated. Example: a 1080x1920 bitmap on
                    // a 720-pixel-wide screen gives 1920 / 1080 * 720 = 1280.
                    int height = (int) ((float) imageBitmap.getHeight() / imageBitmap.getWidth() * width);
                    // The cast requires the image view's parent in the inflated layout to be a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    para.width = width;
                    para.height = height;
                    image.setLayoutParams(para);
                    image.setImageBitmap(imageBitmap);
                }
            }
        }

        recyclerViewLayout = mrootView.findViewById(R.id.share_sdk_recyclerView_layout);
        belowImageView = mrootView.findViewById(R.id.share_sdk_below_image_view);

        // layout绘制完成之后
        recyclerViewLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) belowImageView.getLayoutParams();
                para.height = recyclerViewLayout.getHeight();
                belowImageView.setLayoutParams(para);
                belowImageView.requestLayout();
            }
        });

        View cancleBtn = mrootView.findViewById(R.id.share_sdk_image_close);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dictionary is shared, so the shareType written here remains in it for later
                // traces.
                CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeCancel.getName());
                CTLocLogUtil.logTrace("c_buildpic_operation_click",CTShare.dictionary);
                // The cancel result is reported before dismissing, with the static shareTypeEnum
                // as its type.
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, getString(R.string.share_sdk_cancel));
                CTShareImageDialog.this.dismiss();
            }
        });


        // 分享到社交平台
        this.recyclerView = mrootView.findViewById(R.id.share_sdk_image_recycler);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount, LinearLayoutManager.VERTICAL, false);
        int spacingInPixels = CTUtil.getPixelFromDip(getResources().getDisplayMetrics(), Float.valueOf("10"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, true));
        recyclerView.setHasFixedSize(true);

        // Built with a fixed type value, row index 2 and no custom items, unlike the rows of the
        // main share sheet.
        shareAdapter = new ShareItemAdapter(getActivity(), 4111, 2, null);
        shareAdapter.setItemClickListener(new ShareItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Empty title, message and page URL; the image path goes in as the imageUrl
                // through the String constructor.
                CTShareModel model = new CTShareModel("","","",imagePath);
                // A view without a share_type tag stays CTShareTypeNone, which matches no case:
                // nothing is shared, but the trace is still logged and the dialog dismissed.
                CTShare.CTShareType cTShareType = CTShare.CTShareType.CTShareTypeNone;
                if (view.getTag(R.id.share_type) != null) {
                    cTShareType = (CTShare.CTShareType) view.getTag(R.id.share_type);
                }
                switch (cTShareType) {
                    case CTShareTypeWeixinFriend:
                    case CTShareTypeWeixinCircle:
                        if (cTShareType == CTShare.CTShareType.CTShareTypeWeixinFriend) {
                            CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeWeixinFriend.getName());
                        } else {
                            CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeWeixinCircle.getName());
                        }

                        // The entry activity's static fields are filled before the share call. The
                        // toast flag is the model's default of true, since the model was just
                        // built.
                        WXBaseEntryActivity.shareTypeEnum = cTShareType;
                        WXBaseEntryActivity.shareResultListener = shareResultListener;
                        WXBaseEntryActivity.isShowResultToast = model.isShowResultToast();
                        // The second argument is true only for the circle type and false for
                        // friend.
                        CTShareUtil.getInstance().shareToWeiXin(model, cTShareType == CTShare.CTShareType.CTShareTypeWeixinCircle);
                        break;

                    case CTShareTypeQQ:
                        CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeQQ.getName());
                        // Only the type and the listener are handed over for this channel, with no
                        // toast flag.
                        TencentEntryActivity.shareType = cTShareType;
                        TencentEntryActivity.resultListener = shareResultListener;
                        CTShareUtil.getInstance().shareToQQ(model);
                        break;

                    case CTShareTypeSinaWeibo:
                        CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeSinaWeibo.getName());
                        // Only the listener is handed over; no type is stored for this channel.
                        WBSinaEntryActivity.resultListener = shareResultListener;
                        CTShareUtil.getInstance().shareToSinaWB(model);
                        break;

                    case CTShareTypeBuildPic:
                        // Recorded under a fixed name rather than the enum constant's getName().
                        CTShare.dictionary.put("shareType", "CTShareTypeSavePic");
                        // The file name is "Share" plus the current time in milliseconds, so
                        // repeated saves normally get distinct names.
                        boolean result = CTUtil.saveImageToSysAlbum(getActivity(), "Share" + System.currentTimeMillis(), imagePath);
                        if (result) {
                            CTUtil.showToast(getActivity(), "已保存至相册");
                            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, cTShareType, "已保存到相册");
                        } else {
                            // A failed save shows only a toast; the result listener is not called.
                            CTUtil.showToast(getActivity(), "保存失败");
                        }

                        break;
                }

                // Logged after any tap, using whatever shareType the dictionary holds; a type with
                // no case leaves the previous value in place.
                CTLocLogUtil.logTrace("c_buildpic_operation_click",CTShare.dictionary);
                // Dismissed right after the share or save starts, without waiting for its result.
                CTShareImageDialog.this.dismiss();
            }
        });
        recyclerView.setAdapter(shareAdapter);

        return mrootView;
    }

    /**
     * Holds the bitmap decoded in onCreateView; it stays null when no file could be decoded.
     */
    private Bitmap image = null;

    @Override
    public void onStart() {
        super.onStart();
        // 宽高全屏
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.share_sdk_transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both dimensions match the parent, so the dialog covers the whole screen over a
        // transparent background.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

}
