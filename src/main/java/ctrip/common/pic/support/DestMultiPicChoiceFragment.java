/*
 * Multi-select version of the album grid. It toggles an image on tap of its select control, keeps
 * the selection within getMaxPicNum(), and updates the count label, tip and done button. Each
 * change is reported to baseAlbumFragment when one is set. A tap on the picture opens an
 * ExtendCheckedImgViewFragment whose PicChoiceHost hands back the same image and selection lists.
 * initTitleView must run before any selection tap, because setItemClickListener uses the views it
 * stores in titleViews2.
 */
package ctrip.common.pic.support;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.common.pic.PicChoiceHost;
import ctrip.common.pic.fragment.ExtendCheckedImgViewFragment;
import ctrip.common.pic.imagepick.ImagePicker;

import java.util.ArrayList;

public abstract class DestMultiPicChoiceFragment extends DestBasePicChoiceFragment {
    /**
     * Header views stored by initTitleView and used by setItemClickListener to update the count
     * and the done button.
     */
    private TitleViews titleViews2;


    @Override
    public void setItemClickListener(ViewGroup view, View v, int position) {
        // Images whose format ImagePicker does not support are rejected with a centred toast
        // before any state changes.
        if (position < images.size() && !ImagePicker.isSupportedFormat(images.get(position).allPath)) {
            Toast toast = Toast.makeText(getActivity(), "暂不支持该图片格式，请选择其它图片", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if (v instanceof CheckedGridItemView) {
            CheckedGridItemView view1 = (CheckedGridItemView) v;
            boolean richChecked = view1.isChecked();
            boolean newChecked = !richChecked;
            // The cell is toggled first. The over-limit branch below turns it back off.
            view1.setChecked(newChecked);
            ImageInfo imageItem = images.get(position);
            // Records the grid position so reFreshData can rebind this cell later.
            imageItem.position = position;
            if (hasContains(imageItem)) {
                // Refreshes before removing. This schedules rebinds for the removed cell and the
                // other selected cells, which run after the removal, so those cells show the
                // updated state and order numbers.
                reFreshData(checkedImages);
                removeImage(imageItem);
                if (baseAlbumFragment != null) {
                    baseAlbumFragment.reFreshSelectImages(false, imageItem);
                }
            } else if (!hasContains(imageItem)) {
                // 判断选中数量
                if (checkedImages.size() >= getMaxPicNum()) {
                    Toast.makeText(getActivity(), getMaxTip(), Toast.LENGTH_SHORT).show();
                    view1.setChecked(false);
                    return;
                }
                // 未满
                checkedImages.add(imageItem);
                if (baseAlbumFragment != null) {
                    baseAlbumFragment.reFreshSelectImages(true, imageItem);
                }
                // Added first, so the refresh also covers the new item's cell and gives it its
                // order number.
                reFreshData(checkedImages);
            }
            // The done button, bottom bar and count are only clickable while at least one image is
            // selected. The done button is coloured blue when enabled and grey when disabled.
            if (checkedImages.size() > 0) {
                titleViews2.doneButton.setClickable(true);
                titleViews2.doneButton.setTextColor(Color.parseColor("#099fde"));
                titleViews2.bottomLayout.setClickable(true);
                titleViews2.countText.setClickable(true);
            } else {
                titleViews2.doneButton.setClickable(false);
                titleViews2.doneButton.setTextColor(Color.parseColor("#888888"));
                titleViews2.bottomLayout.setClickable(false);
                titleViews2.countText.setClickable(false);
            }

            if (checkedImages.size() == 0) {
                titleViews2.countText.setText("");
                titleViews2.countText.setVisibility(View.GONE);
            } else {
                titleViews2.countText.setText("" + checkedImages.size());
                titleViews2.countText.setVisibility(View.VISIBLE);
            }
            titleViews2.tipText.setText(getMaxPicSizeTip());
        }
    }


    @Override
    public void openItemClickListener(ViewGroup view, View imageview, int position) {
        // Opens the preview only when the fragment manager finds no fragment under the looked-up
        // tag.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(CheckedImgViewFragment.getTagName());
        if (fragment == null) {
            ExtendCheckedImgViewFragment fragment1 = getCheckedImgViewFragment(images, checkedImages, position, getMaxPicNum(), imageview);
            CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), fragment1, ExtendCheckedImgViewFragment.getTagName());
        }
    }

    /**
     * The host returns the very list references passed in, so the preview reads and changes the
     * same images and checkedImages lists as this grid.
     */
    public ExtendCheckedImgViewFragment getCheckedImgViewFragment(final ArrayList<ImageInfo> allImages, final ArrayList<ImageInfo> selectedImages, final int position, final int maxCount, final View imageview) {
        ExtendCheckedImgViewFragment fragment = new ExtendCheckedImgViewFragment();
        fragment.setCheckedImgListener(new PicChoiceHost() {
            @Override
            public ArrayList<ImageInfo> getAllImages() {
                return allImages;
            }

            @Override
            public int getSelectedCount() {
                // Reports COUNT_NUM, the album total from the latest page load.
                return COUNT_NUM;
            }

            @Override
            public ArrayList<ImageInfo> getSelectedImages() {
                return selectedImages;
            }

            @Override
            public int getCurrentPosition() {
                return position;
            }

            @Override
            public int getMaxCount() {
                return maxCount;
            }

            @Override
            public View getContentView() {
                return imageview;
            }

            @Override
            public DestMultiPicChoiceFragment getFragment() {
                return DestMultiPicChoiceFragment.this;
            }
        });
        return fragment;
    }

    @Override
    public void initTitleView(TitleViews titleViews) {
        this.titleViews2 = titleViews;
        // Sets the count label and done-button colour to match any selection supplied by
        // getSelectImgs. Subclass listeners are attached afterwards through initClickListener.
        if (checkedImages == null || checkedImages.size() == 0) {
            this.titleViews2.countText.setText("");
            this.titleViews2.countText.setVisibility(View.GONE);
            this.titleViews2.doneButton.setTextColor(Color.parseColor("#888888"));
        } else {
            this.titleViews2.countText.setText("" + checkedImages.size());
            this.titleViews2.countText.setVisibility(View.VISIBLE);
            this.titleViews2.doneButton.setTextColor(Color.parseColor("#099fde"));
        }
        this.titleViews2.tipText.setText(getMaxPicSizeTip());
        initClickListener(titleViews, getTagName());
    }

    public abstract void initClickListener(TitleViews titleViews, String tagName);

    public String getPicSizeTip(int size) {
        // Example: 3 selected with a maximum of 9 gives "3/9".
        return size + "/" + getMaxPicNum();
    }

    public String getMaxPicSizeTip() {
        return "最多可选择" + getMaxPicNum() + "张照片";
    }

    public String getMaxTip() {
        return "最多可上传" + getMaxPicNum() + "张照片";
    }

    public abstract void haveDoneAction(TextView doneButton);
}
