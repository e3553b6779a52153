/*
 * View binding for the vertical magic-view layout. inflate loads
 * R.layout.layout_magic_view_foreign_vertical and hands the root to bind, which looks up every
 * required child by id and builds an instance that holds them as final fields. The lookups run in
 * a fixed order inside a labelled block; the first missing child breaks out, and its id is turned
 * into a resource name for a NullPointerException. Callers then use getRoot() and the public
 * fields directly, so no view lookup is repeated after binding.
 */
package com.jalnoren.plugin.magicview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.magicview.R;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class LayoutMagicViewForeignVerticalBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot(); kept private so the root is reached only
     * through that method.
     */
    @NonNull
    private final AutoRelativeLayout rootLayout;
    /**
     * Bound from R.id.ad_tag, so the field name and the id name differ here.
     */
    @NonNull
    public final AutoLinearLayout adTagLayout;
    @NonNull
    public final AutoTextView busAdTag;
    @NonNull
    public final AutoRelativeLayout cardViewRL;
    /**
     * Typed as plain View, so this id may be any view type in the layout.
     */
    @NonNull
    public final View ivParentCenter;
    /**
     * Bound from R.id.iv_purchase_enter.
     */
    @NonNull
    public final ImageView ivPurchaseEnter;
    @NonNull
    public final AutoLinearLayout llMenuContent;
    @NonNull
    public final AutoLinearLayout magicViewAppIconFourLayout;
    /**
     * The four icon images and their wrapping layouts come in numbered pairs, img1 to img4, each
     * bound from the matching id.
     */
    @NonNull
    public final ImageView magicViewAppIconImg1;
    @NonNull
    public final AutoRelativeLayout magicViewAppIconImg1Layout;
    @NonNull
    public final ImageView magicViewAppIconImg2;
    @NonNull
    public final AutoRelativeLayout magicViewAppIconImg2Layout;
    @NonNull
    public final ImageView magicViewAppIconImg3;
    @NonNull
    public final AutoRelativeLayout magicViewAppIconImg3Layout;
    @NonNull
    public final ImageView magicViewAppIconImg4;
    @NonNull
    public final AutoRelativeLayout magicViewAppIconImg4Layout;
    @NonNull
    public final ImageView magicViewAppIconImgDownArrow;
    @NonNull
    public final AutoLinearLayout magicViewAppIconOneLayout;
    @NonNull
    public final AutoRelativeLayout magicViewBusAnd4logoLayout;
    @NonNull
    public final ImageView magicViewBusIcon;
    @NonNull
    public final AutoRelativeLayout magicViewBusIconLayout;
    /**
     * Tag images 1 to 4 go with the four icon slots, and magicViewIconTagSingle goes with the
     * single-icon layout.
     */
    @NonNull
    public final ImageView magicViewIconTag1;
    @NonNull
    public final ImageView magicViewIconTag2;
    @NonNull
    public final ImageView magicViewIconTag3;
    @NonNull
    public final ImageView magicViewIconTag4;
    @NonNull
    public final ImageView magicViewIconTagSingle;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the parameter order must match the call at the end of bind.
     */
    private LayoutMagicViewForeignVerticalBinding(@NonNull AutoRelativeLayout rootView,
                                                  @NonNull AutoLinearLayout adTagLayout, @NonNull AutoTextView busAdTag,
                                                  @NonNull AutoRelativeLayout cardViewRL, @NonNull View ivParentCenter,
                                                  @NonNull ImageView ivPurchaseEnter, @NonNull AutoLinearLayout llMenuContent,
                                                  @NonNull AutoLinearLayout magicViewAppIconFourLayout,
                                                  @NonNull ImageView magicViewAppIconImg1,
                                                  @NonNull AutoRelativeLayout magicViewAppIconImg1Layout,
                                                  @NonNull ImageView magicViewAppIconImg2,
                                                  @NonNull AutoRelativeLayout magicViewAppIconImg2Layout,
                                                  @NonNull ImageView magicViewAppIconImg3,
                                                  @NonNull AutoRelativeLayout magicViewAppIconImg3Layout,
                                                  @NonNull ImageView magicViewAppIconImg4,
                                                  @NonNull AutoRelativeLayout magicViewAppIconImg4Layout,
                                                  @NonNull ImageView magicViewAppIconImgDownArrow,
                                                  @NonNull AutoLinearLayout magicViewAppIconOneLayout,
                                                  @NonNull AutoRelativeLayout magicViewBusAnd4logoLayout,
                                                  @NonNull ImageView magicViewBusIcon,
                                                  @NonNull AutoRelativeLayout magicViewBusIconLayout,
                                                  @NonNull ImageView magicViewIconTag1, @NonNull ImageView magicViewIconTag2,
                                                  @NonNull ImageView magicViewIconTag3, @NonNull ImageView magicViewIconTag4,
                                                  @NonNull ImageView magicViewIconTagSingle) {
        // The root passed in as rootView is stored under the field name rootLayout.
        this.rootLayout = rootView;
        this.adTagLayout = adTagLayout;
        this.busAdTag = busAdTag;
        this.cardViewRL = cardViewRL;
        this.ivParentCenter = ivParentCenter;
        this.ivPurchaseEnter = ivPurchaseEnter;
        this.llMenuContent = llMenuContent;
        this.magicViewAppIconFourLayout = magicViewAppIconFourLayout;
        this.magicViewAppIconImg1 = magicViewAppIconImg1;
        this.magicViewAppIconImg1Layout = magicViewAppIconImg1Layout;
        this.magicViewAppIconImg2 = magicViewAppIconImg2;
        this.magicViewAppIconImg2Layout = magicViewAppIconImg2Layout;
        this.magicViewAppIconImg3 = magicViewAppIconImg3;
        this.magicViewAppIconImg3Layout = magicViewAppIconImg3Layout;
        this.magicViewAppIconImg4 = magicViewAppIconImg4;
        this.magicViewAppIconImg4Layout = magicViewAppIconImg4Layout;
        this.magicViewAppIconImgDownArrow = magicViewAppIconImgDownArrow;
        this.magicViewAppIconOneLayout = magicViewAppIconOneLayout;
        this.magicViewBusAnd4logoLayout = magicViewBusAnd4logoLayout;
        this.magicViewBusIcon = magicViewBusIcon;
        this.magicViewBusIconLayout = magicViewBusIconLayout;
        this.magicViewIconTag1 = magicViewIconTag1;
        this.magicViewIconTag2 = magicViewIconTag2;
        this.magicViewIconTag3 = magicViewIconTag3;
        this.magicViewIconTag4 = magicViewIconTag4;
        this.magicViewIconTagSingle = magicViewIconTagSingle;
    }

    /**
     * Narrows the ViewBinding return type to AutoRelativeLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public AutoRelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without a parent, so the root's XML layout params have no container to resolve
     * against and the view is not attached anywhere.
     */
    @NonNull
    public static LayoutMagicViewForeignVerticalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMagicViewForeignVerticalBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and adds the view itself afterwards; parent, when
        // given, is used only to build layout params for the root.
        View root = inflater.inflate(R.layout.layout_magic_view_foreign_vertical, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException; the @Nullable on parent holds only when attachToParent is false.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind does all child lookups, so a layout missing any required id fails here rather than
        // later when a field is used.
        return bind(root);
    }

    @NonNull
    public static LayoutMagicViewForeignVerticalBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so that after a break it names the child that
        // was missing.
        int id;
        // Each failed lookup breaks out of this labelled block, skipping the return and falling
        // through to the exception below.
        missingId:
        {
            // findChildViewById searches the views under rootView; the result type is taken from
            // the assignment, so a view of the wrong class with this id throws ClassCastException
            // instead of returning null.
            id = R.id.ad_tag;
            AutoLinearLayout adTag = ViewBindings.findChildViewById(rootView, id);
            if (adTag == null) {
                break missingId;
            }

            // Every lookup follows the same three steps: set id, look up the view, and break on
            // null. The order only decides which missing id is reported when several are absent.
            id = R.id.busAdTag;
            AutoTextView busAdTag = ViewBindings.findChildViewById(rootView, id);
            if (busAdTag == null) {
                break missingId;
            }

            id = R.id.cardViewRL;
            AutoRelativeLayout cardViewRL = ViewBindings.findChildViewById(rootView, id);
            if (cardViewRL == null) {
                break missingId;
            }

            // Any View class satisfies this lookup, because the local and the field are both plain
            // View.
            id = R.id.ivParentCenter;
            View ivParentCenter = ViewBindings.findChildViewById(rootView, id);
            if (ivParentCenter == null) {
                break missingId;
            }

            id = R.id.iv_purchase_enter;
            ImageView ivPurchaseEnter = ViewBindings.findChildViewById(rootView, id);
            if (ivPurchaseEnter == null) {
                break missingId;
            }

            id = R.id.llMenuContent;
            AutoLinearLayout llMenuContent = ViewBindings.findChildViewById(rootView, id);
            if (llMenuContent == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_four_layout;
            AutoLinearLayout magicViewAppIconFourLayout = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconFourLayout == null) {
                break missingId;
            }

            // Each numbered icon image is looked up right before its wrapping layout, so for slot
            // 1 a missing image is reported ahead of a missing layout.
            id = R.id.magic_view_app_icon_img1;
            ImageView magicViewAppIconImg1 = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImg1 == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_img1_layout;
            AutoRelativeLayout magicViewAppIconImg1Layout = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImg1Layout == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_img2;
            ImageView magicViewAppIconImg2 = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImg2 == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_img2_layout;
            AutoRelativeLayout magicViewAppIconImg2Layout = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImg2Layout == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_img3;
            ImageView magicViewAppIconImg3 = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImg3 == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_img3_layout;
            AutoRelativeLayout magicViewAppIconImg3Layout = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImg3Layout == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_img4;
            ImageView magicViewAppIconImg4 = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImg4 == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_img4_layout;
            AutoRelativeLayout magicViewAppIconImg4Layout = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImg4Layout == null) {
                break missingId;
            }

            // Bound from R.id.magic_view_app_icon_img_down_arrow into the DownArrow field.
            id = R.id.magic_view_app_icon_img_down_arrow;
            ImageView magicViewAppIconImgDownArrow = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconImgDownArrow == null) {
                break missingId;
            }

            id = R.id.magic_view_app_icon_one_layout;
            AutoLinearLayout magicViewAppIconOneLayout = ViewBindings.findChildViewById(rootView, id);
            if (magicViewAppIconOneLayout == null) {
                break missingId;
            }

            // The digit in the id magic_view_bus_and_4logo_layout becomes a capital-free "4logo"
            // in the field name magicViewBusAnd4logoLayout.
            id = R.id.magic_view_bus_and_4logo_layout;
            AutoRelativeLayout magicViewBusAnd4logoLayout = ViewBindings.findChildViewById(rootView, id);
            if (magicViewBusAnd4logoLayout == null) {
                break missingId;
            }

            id = R.id.magic_view_bus_icon;
            ImageView magicViewBusIcon = ViewBindings.findChildViewById(rootView, id);
            if (magicViewBusIcon == null) {
                break missingId;
            }

            id = R.id.magic_view_bus_icon_layout;
            AutoRelativeLayout magicViewBusIconLayout = ViewBindings.findChildViewById(rootView, id);
            if (magicViewBusIconLayout == null) {
                break missingId;
            }

            // The four numbered tag ids end in _1 to _4 with an underscore before the digit,
            // unlike the img1 to img4 ids above.
            id = R.id.magic_view_icon_tag_1;
            ImageView magicViewIconTag1 = ViewBindings.findChildViewById(rootView, id);
            if (magicViewIconTag1 == null) {
                break missingId;
            }

            id = R.id.magic_view_icon_tag_2;
            ImageView magicViewIconTag2 = ViewBindings.findChildViewById(rootView, id);
            if (magicViewIconTag2 == null) {
                break missingId;
            }

            id = R.id.magic_view_icon_tag_3;
            ImageView magicViewIconTag3 = ViewBindings.findChildViewById(rootView, id);
            if (magicViewIconTag3 == null) {
                break missingId;
            }

            id = R.id.magic_view_icon_tag_4;
            ImageView magicViewIconTag4 = ViewBindings.findChildViewById(rootView, id);
            if (magicViewIconTag4 == null) {
                break missingId;
            }

            // Last required child; once it is found, every field has a non-null value.
            id = R.id.magic_view_icon_tag_single;
            ImageView magicViewIconTagSingle = ViewBindings.findChildViewById(rootView, id);
            if (magicViewIconTagSingle == null) {
                break missingId;
            }

            // The cast assumes the layout root is an AutoRelativeLayout; binding any other root
            // view throws ClassCastException even after every child has been found.
            return new LayoutMagicViewForeignVerticalBinding((AutoRelativeLayout) rootView, adTag, busAdTag,
                    cardViewRL, ivParentCenter, ivPurchaseEnter, llMenuContent, magicViewAppIconFourLayout,
                    magicViewAppIconImg1, magicViewAppIconImg1Layout, magicViewAppIconImg2,
                    magicViewAppIconImg2Layout, magicViewAppIconImg3, magicViewAppIconImg3Layout,
                    magicViewAppIconImg4, magicViewAppIconImg4Layout, magicViewAppIconImgDownArrow,
                    magicViewAppIconOneLayout, magicViewBusAnd4logoLayout, magicViewBusIcon,
                    magicViewBusIconLayout, magicViewIconTag1, magicViewIconTag2, magicViewIconTag3,
                    magicViewIconTag4, magicViewIconTagSingle);
        }
        // Reached only through a break; getResourceName turns the int id into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is thrown here for a missing child, while a missing root cast fails
        // with ClassCastException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
