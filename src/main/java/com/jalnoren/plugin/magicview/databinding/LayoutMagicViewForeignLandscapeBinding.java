/*
 * Holds typed references to the child views of one layout tree so callers can reach each named
 * view without doing their own id lookups. Either inflate overload builds the tree from
 * R.layout.layout_magic_view_foreign_landscape and hands its root to bind. bind finds every child
 * by id below that root and passes them all to the private constructor. Each reference is final
 * and set once, so an instance stays tied to the one tree it was bound to. bind returns only when
 * every listed id resolves; the first absent id aborts with a NullPointerException naming it, so a
 * partly filled instance is never handed out.
 */
package com.jalnoren.plugin.magicview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.magicview.R;
import com.jalnoren.widget.image.BBImageView;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; everything else is
 * reached through the public final fields. In every pair here the field name is the layout id with
 * underscores dropped and the following letter capitalised, for example magic_view_icon_tag_1
 * becomes magicViewIconTag1, while ids already in camel case such as cardViewRL keep their
 * spelling.
 */
public final class LayoutMagicViewForeignLandscapeBinding implements ViewBinding {
  /**
   * The layout's own root, kept private and exposed only through getRoot; bind obtains it by
   * casting the view it was given, not by an id lookup, so no id check ever covers it.
   */
  @NonNull
  private final AutoRelativeLayout rootView;

  /**
   * Bound from R.id.ad_tag as a text view; it is a different view from busAdTag and from the image
   * view magicViewBusAdTag despite the similar names.
   */
  @NonNull
  public final AutoTextView adTag;

  @NonNull
  public final AutoRelativeLayout adTagLayout;

  @NonNull
  public final AutoRelativeLayout bottomPadding;

  /**
   * Bound from R.id.busAdTag, whose id is written in camel case; it is a text view, whereas
   * magicViewBusAdTag, bound from magic_view_bus_ad_tag, is an ImageView.
   */
  @NonNull
  public final AutoTextView busAdTag;

  /**
   * A ConstraintLayout Barrier is a helper view that draws nothing itself, yet bind still requires
   * it by id like any other child, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Barrier busBarrier;

  @NonNull
  public final AutoRelativeLayout cardViewRL;

  @NonNull
  public final Barrier iconBarrier;

  @NonNull
  public final ImageView ivCustomIcon;

  @NonNull
  public final ImageView ivParentCenter;

  @NonNull
  public final ImageView ivPurchaseEnter;

  /**
   * The only field typed as BBImageView; the lookup result is assigned straight to that type, so a
   * view carrying this id but of another class fails with ClassCastException rather than the
   * NullPointerException used for absent ids.
   */
  @NonNull
  public final BBImageView ivSubscribeEnter;

  @NonNull
  public final AutoLinearLayout llMenuContent;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconBg;

  /**
   * One of five AutoLinearLayout containers whose names run from One to Five; all five are looked
   * up and held at once, and nothing in this class chooses which of them is shown.
   */
  @NonNull
  public final AutoLinearLayout magicViewAppIconFiveLayout;

  @NonNull
  public final AutoLinearLayout magicViewAppIconFourLayout;

  /**
   * Image fields form families by suffix: index 1 has plain, Two, Three and Five forms, each with
   * its own wrapping AutoRelativeLayout named Layout, LayoutTwo, LayoutThree or LayoutFive. An
   * index appears only under suffixes at least as large as itself, so Img3 has Three and Five
   * forms but no Two, and Img5 has only Five.
   */
  @NonNull
  public final ImageView magicViewAppIconImg1;

  @NonNull
  public final ImageView magicViewAppIconImg1Five;

  /**
   * Bound from magic_view_app_icon_img1_layout; in the suffixed ids the suffix follows the word
   * layout (img1_layout_five), and the field names keep that order as Img1LayoutFive.
   */
  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg1Layout;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg1LayoutFive;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg1LayoutThree;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg1LayoutTwo;

  @NonNull
  public final ImageView magicViewAppIconImg1Three;

  @NonNull
  public final ImageView magicViewAppIconImg1Two;

  @NonNull
  public final ImageView magicViewAppIconImg2;

  @NonNull
  public final ImageView magicViewAppIconImg2Five;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg2Layout;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg2LayoutFive;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg2LayoutThree;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg2LayoutTwo;

  @NonNull
  public final ImageView magicViewAppIconImg2Three;

  @NonNull
  public final ImageView magicViewAppIconImg2Two;

  @NonNull
  public final ImageView magicViewAppIconImg3;

  @NonNull
  public final ImageView magicViewAppIconImg3Five;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg3Layout;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg3LayoutFive;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg3LayoutThree;

  @NonNull
  public final ImageView magicViewAppIconImg3Three;

  @NonNull
  public final ImageView magicViewAppIconImg4;

  @NonNull
  public final ImageView magicViewAppIconImg4Five;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg4Layout;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg4LayoutFive;

  /**
   * Only the Five family reaches a fifth image, so this field and magicViewAppIconImg5LayoutFive
   * have no plain, Two or Three counterparts to keep in step with.
   */
  @NonNull
  public final ImageView magicViewAppIconImg5Five;

  @NonNull
  public final AutoRelativeLayout magicViewAppIconImg5LayoutFive;

  /**
   * Bound from magic_view_app_icon_img_down_arrow; unlike its neighbours it carries no index or
   * suffix.
   */
  @NonNull
  public final ImageView magicViewAppIconImgDownArrow;

  @NonNull
  public final AutoLinearLayout magicViewAppIconOneLayout;

  @NonNull
  public final AutoLinearLayout magicViewAppIconThreeLayout;

  @NonNull
  public final AutoLinearLayout magicViewAppIconTwoLayout;

  /**
   * Bound from magic_view_bus_ad_tag as an ImageView; keep it apart from the text view busAdTag
   * when changing either one.
   */
  @NonNull
  public final ImageView magicViewBusAdTag;

  /**
   * Bound from magic_view_bus_and_4logo_layout; the digit stays in place and the letters after it
   * stay lower case, giving And4logo.
   */
  @NonNull
  public final AutoRelativeLayout magicViewBusAnd4logoLayout;

  @NonNull
  public final ImageView magicViewBusIcon;

  @NonNull
  public final AutoRelativeLayout magicViewBusIconLayout;

  /**
   * Tag images follow the same suffix pattern as the icon images: indices 1 and 2 have Two, Three
   * and Five forms, 3 has Three and Five, 4 has Five, and 5 exists only as Five.
   */
  @NonNull
  public final ImageView magicViewIconTag1;

  @NonNull
  public final ImageView magicViewIconTag1Five;

  @NonNull
  public final ImageView magicViewIconTag1Three;

  @NonNull
  public final ImageView magicViewIconTag1Two;

  @NonNull
  public final ImageView magicViewIconTag2;

  @NonNull
  public final ImageView magicViewIconTag2Five;

  @NonNull
  public final ImageView magicViewIconTag2Three;

  @NonNull
  public final ImageView magicViewIconTag2Two;

  @NonNull
  public final ImageView magicViewIconTag3;

  @NonNull
  public final ImageView magicViewIconTag3Five;

  @NonNull
  public final ImageView magicViewIconTag3Three;

  @NonNull
  public final ImageView magicViewIconTag4;

  @NonNull
  public final ImageView magicViewIconTag4Five;

  @NonNull
  public final ImageView magicViewIconTag5Five;

  /**
   * Bound from magic_view_icon_tag_single; the one tag image with no numbered siblings.
   */
  @NonNull
  public final ImageView magicViewIconTagSingle;

  /**
   * Looked up last in bind, so its absence is reported only when every earlier id resolved.
   */
  @NonNull
  public final AutoRelativeLayout magicViewRateLayout;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check. Many
   * parameters share a type, above all ImageView, so swapping two of them in the call inside bind
   * would still compile and would silently wire each field to the other's view; keep the argument
   * order in that call matched to this list.
   */
  private LayoutMagicViewForeignLandscapeBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoTextView adTag, @NonNull AutoRelativeLayout adTagLayout,
      @NonNull AutoRelativeLayout bottomPadding, @NonNull AutoTextView busAdTag,
      @NonNull Barrier busBarrier, @NonNull AutoRelativeLayout cardViewRL,
      @NonNull Barrier iconBarrier, @NonNull ImageView ivCustomIcon,
      @NonNull ImageView ivParentCenter, @NonNull ImageView ivPurchaseEnter,
      @NonNull BBImageView ivSubscribeEnter, @NonNull AutoLinearLayout llMenuContent,
      @NonNull AutoRelativeLayout magicViewAppIconBg,
      @NonNull AutoLinearLayout magicViewAppIconFiveLayout,
      @NonNull AutoLinearLayout magicViewAppIconFourLayout, @NonNull ImageView magicViewAppIconImg1,
      @NonNull ImageView magicViewAppIconImg1Five,
      @NonNull AutoRelativeLayout magicViewAppIconImg1Layout,
      @NonNull AutoRelativeLayout magicViewAppIconImg1LayoutFive,
      @NonNull AutoRelativeLayout magicViewAppIconImg1LayoutThree,
      @NonNull AutoRelativeLayout magicViewAppIconImg1LayoutTwo,
      @NonNull ImageView magicViewAppIconImg1Three, @NonNull ImageView magicViewAppIconImg1Two,
      @NonNull ImageView magicViewAppIconImg2, @NonNull ImageView magicViewAppIconImg2Five,
      @NonNull AutoRelativeLayout magicViewAppIconImg2Layout,
      @NonNull AutoRelativeLayout magicViewAppIconImg2LayoutFive,
      @NonNull AutoRelativeLayout magicViewAppIconImg2LayoutThree,
      @NonNull AutoRelativeLayout magicViewAppIconImg2LayoutTwo,
      @NonNull ImageView magicViewAppIconImg2Three, @NonNull ImageView magicViewAppIconImg2Two,
      @NonNull ImageView magicViewAppIconImg3, @NonNull ImageView magicViewAppIconImg3Five,
      @NonNull AutoRelativeLayout magicViewAppIconImg3Layout,
      @NonNull AutoRelativeLayout magicViewAppIconImg3LayoutFive,
      @NonNull AutoRelativeLayout magicViewAppIconImg3LayoutThree,
      @NonNull ImageView magicViewAppIconImg3Three, @NonNull ImageView magicViewAppIconImg4,
      @NonNull ImageView magicViewAppIconImg4Five,
      @NonNull AutoRelativeLayout magicViewAppIconImg4Layout,
      @NonNull AutoRelativeLayout magicViewAppIconImg4LayoutFive,
      @NonNull ImageView magicViewAppIconImg5Five,
      @NonNull AutoRelativeLayout magicViewAppIconImg5LayoutFive,
      @NonNull ImageView magicViewAppIconImgDownArrow,
      @NonNull AutoLinearLayout magicViewAppIconOneLayout,
      @NonNull AutoLinearLayout magicViewAppIconThreeLayout,
      @NonNull AutoLinearLayout magicViewAppIconTwoLayout, @NonNull ImageView magicViewBusAdTag,
      @NonNull AutoRelativeLayout magicViewBusAnd4logoLayout, @NonNull ImageView magicViewBusIcon,
      @NonNull AutoRelativeLayout magicViewBusIconLayout, @NonNull ImageView magicViewIconTag1,
      @NonNull ImageView magicViewIconTag1Five, @NonNull ImageView magicViewIconTag1Three,
      @NonNull ImageView magicViewIconTag1Two, @NonNull ImageView magicViewIconTag2,
      @NonNull ImageView magicViewIconTag2Five, @NonNull ImageView magicViewIconTag2Three,
      @NonNull ImageView magicViewIconTag2Two, @NonNull ImageView magicViewIconTag3,
      @NonNull ImageView magicViewIconTag3Five, @NonNull ImageView magicViewIconTag3Three,
      @NonNull ImageView magicViewIconTag4, @NonNull ImageView magicViewIconTag4Five,
      @NonNull ImageView magicViewIconTag5Five, @NonNull ImageView magicViewIconTagSingle,
      @NonNull AutoRelativeLayout magicViewRateLayout) {
    // Plain assignments with no checks of their own; the null tests all happen in bind before this
    // runs.
    this.rootView = rootView;
    this.adTag = adTag;
    this.adTagLayout = adTagLayout;
    this.bottomPadding = bottomPadding;
    this.busAdTag = busAdTag;
    this.busBarrier = busBarrier;
    this.cardViewRL = cardViewRL;
    this.iconBarrier = iconBarrier;
    this.ivCustomIcon = ivCustomIcon;
    this.ivParentCenter = ivParentCenter;
    this.ivPurchaseEnter = ivPurchaseEnter;
    this.ivSubscribeEnter = ivSubscribeEnter;
    this.llMenuContent = llMenuContent;
    this.magicViewAppIconBg = magicViewAppIconBg;
    this.magicViewAppIconFiveLayout = magicViewAppIconFiveLayout;
    this.magicViewAppIconFourLayout = magicViewAppIconFourLayout;
    this.magicViewAppIconImg1 = magicViewAppIconImg1;
    this.magicViewAppIconImg1Five = magicViewAppIconImg1Five;
    this.magicViewAppIconImg1Layout = magicViewAppIconImg1Layout;
    this.magicViewAppIconImg1LayoutFive = magicViewAppIconImg1LayoutFive;
    this.magicViewAppIconImg1LayoutThree = magicViewAppIconImg1LayoutThree;
    this.magicViewAppIconImg1LayoutTwo = magicViewAppIconImg1LayoutTwo;
    this.magicViewAppIconImg1Three = magicViewAppIconImg1Three;
    this.magicViewAppIconImg1Two = magicViewAppIconImg1Two;
    this.magicViewAppIconImg2 = magicViewAppIconImg2;
    this.magicViewAppIconImg2Five = magicViewAppIconImg2Five;
    this.magicViewAppIconImg2Layout = magicViewAppIconImg2Layout;
    this.magicViewAppIconImg2LayoutFive = magicViewAppIconImg2LayoutFive;
    this.magicViewAppIconImg2LayoutThree = magicViewAppIconImg2LayoutThree;
    this.magicViewAppIconImg2LayoutTwo = magicViewAppIconImg2LayoutTwo;
    this.magicViewAppIconImg2Three = magicViewAppIconImg2Three;
    this.magicViewAppIconImg2Two = magicViewAppIconImg2Two;
    this.magicViewAppIconImg3 = magicViewAppIconImg3;
    this.magicViewAppIconImg3Five = magicViewAppIconImg3Five;
    this.magicViewAppIconImg3Layout = magicViewAppIconImg3Layout;
    this.magicViewAppIconImg3LayoutFive = magicViewAppIconImg3LayoutFive;
    this.magicViewAppIconImg3LayoutThree = magicViewAppIconImg3LayoutThree;
    this.magicViewAppIconImg3Three = magicViewAppIconImg3Three;
    this.magicViewAppIconImg4 = magicViewAppIconImg4;
    this.magicViewAppIconImg4Five = magicViewAppIconImg4Five;
    this.magicViewAppIconImg4Layout = magicViewAppIconImg4Layout;
    this.magicViewAppIconImg4LayoutFive = magicViewAppIconImg4LayoutFive;
    this.magicViewAppIconImg5Five = magicViewAppIconImg5Five;
    this.magicViewAppIconImg5LayoutFive = magicViewAppIconImg5LayoutFive;
    this.magicViewAppIconImgDownArrow = magicViewAppIconImgDownArrow;
    this.magicViewAppIconOneLayout = magicViewAppIconOneLayout;
    this.magicViewAppIconThreeLayout = magicViewAppIconThreeLayout;
    this.magicViewAppIconTwoLayout = magicViewAppIconTwoLayout;
    this.magicViewBusAdTag = magicViewBusAdTag;
    this.magicViewBusAnd4logoLayout = magicViewBusAnd4logoLayout;
    this.magicViewBusIcon = magicViewBusIcon;
    this.magicViewBusIconLayout = magicViewBusIconLayout;
    this.magicViewIconTag1 = magicViewIconTag1;
    this.magicViewIconTag1Five = magicViewIconTag1Five;
    this.magicViewIconTag1Three = magicViewIconTag1Three;
    this.magicViewIconTag1Two = magicViewIconTag1Two;
    this.magicViewIconTag2 = magicViewIconTag2;
    this.magicViewIconTag2Five = magicViewIconTag2Five;
    this.magicViewIconTag2Three = magicViewIconTag2Three;
    this.magicViewIconTag2Two = magicViewIconTag2Two;
    this.magicViewIconTag3 = magicViewIconTag3;
    this.magicViewIconTag3Five = magicViewIconTag3Five;
    this.magicViewIconTag3Three = magicViewIconTag3Three;
    this.magicViewIconTag4 = magicViewIconTag4;
    this.magicViewIconTag4Five = magicViewIconTag4Five;
    this.magicViewIconTag5Five = magicViewIconTag5Five;
    this.magicViewIconTagSingle = magicViewIconTagSingle;
    this.magicViewRateLayout = magicViewRateLayout;
  }

  /**
   * Narrows ViewBinding's View return type to AutoRelativeLayout, so callers get the concrete type
   * without a cast.
   */
  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    // Returns the same instance on every call: the view passed to bind, or the freshly inflated
    // root when the binding came from inflate.
    return rootView;
  }

  /**
   * With no parent, LayoutInflater cannot build layout params for the root, so the root's layout
   * width and height attributes are not applied until a caller adds it to a parent with params of
   * its own.
   */
  @NonNull
  public static LayoutMagicViewForeignLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; a null parent with attachToParent true
   * throws NullPointerException at addView after the tree is already inflated.
   */
  @NonNull
  public static LayoutMagicViewForeignLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because LayoutInflater.inflate returns the parent
    // instead of the layout's root when asked to attach, and bind needs the root; the parent is
    // still passed so the root gets layout params built from it.
    View root = inflater.inflate(R.layout.layout_magic_view_foreign_landscape, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if bind then throws for an absent id the new root stays
      // attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that already holds these ids, not only one made by inflate. Children
   * are searched below rootView via ViewBindings.findChildViewById, and rootView itself must be an
   * AutoRelativeLayout for the cast before construction.
   */
  @NonNull
  public static LayoutMagicViewForeignLandscapeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing ends the block with its id.
    int id;
    // The block label has the same name as the String declared after the block; Java keeps labels
    // and variables in separate namespaces, so the two do not clash.
    missingId: {
      // id is set before each lookup so that, on a break, it holds exactly the id that failed;
      // setting it after the lookup would report the id of the previous view.
      id = R.id.ad_tag;
      // The type argument is inferred from the declared variable, so a view found under this id
      // but of a different class throws ClassCastException here instead of taking the break.
      AutoTextView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.ad_tag_layout;
      AutoRelativeLayout adTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (adTagLayout == null) {
        break missingId;
      }

      id = R.id.bottom_padding;
      AutoRelativeLayout bottomPadding = ViewBindings.findChildViewById(rootView, id);
      if (bottomPadding == null) {
        break missingId;
      }

      // This lookup uses the camel-case id busAdTag; renaming it to snake case in the layout also
      // renames the generated R constant that this line depends on.
      id = R.id.busAdTag;
      AutoTextView busAdTag = ViewBindings.findChildViewById(rootView, id);
      if (busAdTag == null) {
        break missingId;
      }

      // Barrier helpers are matched by id like ordinary views, so a layout that drops this barrier
      // fails here even though it draws nothing.
      id = R.id.bus_barrier;
      Barrier busBarrier = ViewBindings.findChildViewById(rootView, id);
      if (busBarrier == null) {
        break missingId;
      }

      id = R.id.cardViewRL;
      AutoRelativeLayout cardViewRL = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRL == null) {
        break missingId;
      }

      id = R.id.icon_barrier;
      Barrier iconBarrier = ViewBindings.findChildViewById(rootView, id);
      if (iconBarrier == null) {
        break missingId;
      }

      id = R.id.iv_custom_icon;
      ImageView ivCustomIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomIcon == null) {
        break missingId;
      }

      id = R.id.ivParentCenter;
      ImageView ivParentCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivParentCenter == null) {
        break missingId;
      }

      id = R.id.iv_purchase_enter;
      ImageView ivPurchaseEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivPurchaseEnter == null) {
        break missingId;
      }

      id = R.id.iv_subscribe_enter;
      BBImageView ivSubscribeEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribeEnter == null) {
        break missingId;
      }

      id = R.id.llMenuContent;
      AutoLinearLayout llMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (llMenuContent == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_bg;
      AutoRelativeLayout magicViewAppIconBg = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconBg == null) {
        break missingId;
      }

      // The five container lookups are not adjacent: Five and Four come here, while One, Three and
      // Two follow the image lookups, matching the alphabetical order of the field names.
      id = R.id.magic_view_app_icon_five_layout;
      AutoLinearLayout magicViewAppIconFiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconFiveLayout == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_four_layout;
      AutoLinearLayout magicViewAppIconFourLayout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconFourLayout == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img1;
      ImageView magicViewAppIconImg1 = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg1 == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img1_five;
      ImageView magicViewAppIconImg1Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg1Five == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img1_layout;
      AutoRelativeLayout magicViewAppIconImg1Layout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg1Layout == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img1_layout_five;
      AutoRelativeLayout magicViewAppIconImg1LayoutFive = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg1LayoutFive == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img1_layout_three;
      AutoRelativeLayout magicViewAppIconImg1LayoutThree = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg1LayoutThree == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img1_layout_two;
      AutoRelativeLayout magicViewAppIconImg1LayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg1LayoutTwo == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img1_three;
      ImageView magicViewAppIconImg1Three = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg1Three == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img1_two;
      ImageView magicViewAppIconImg1Two = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg1Two == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img2;
      ImageView magicViewAppIconImg2 = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg2 == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img2_five;
      ImageView magicViewAppIconImg2Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg2Five == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img2_layout;
      AutoRelativeLayout magicViewAppIconImg2Layout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg2Layout == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img2_layout_five;
      AutoRelativeLayout magicViewAppIconImg2LayoutFive = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg2LayoutFive == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img2_layout_three;
      AutoRelativeLayout magicViewAppIconImg2LayoutThree = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg2LayoutThree == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img2_layout_two;
      AutoRelativeLayout magicViewAppIconImg2LayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg2LayoutTwo == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img2_three;
      ImageView magicViewAppIconImg2Three = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg2Three == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img2_two;
      ImageView magicViewAppIconImg2Two = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg2Two == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img3;
      ImageView magicViewAppIconImg3 = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg3 == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img3_five;
      ImageView magicViewAppIconImg3Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg3Five == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img3_layout;
      AutoRelativeLayout magicViewAppIconImg3Layout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg3Layout == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img3_layout_five;
      AutoRelativeLayout magicViewAppIconImg3LayoutFive = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg3LayoutFive == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img3_layout_three;
      AutoRelativeLayout magicViewAppIconImg3LayoutThree = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg3LayoutThree == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img3_three;
      ImageView magicViewAppIconImg3Three = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg3Three == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img4;
      ImageView magicViewAppIconImg4 = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg4 == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img4_five;
      ImageView magicViewAppIconImg4Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg4Five == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img4_layout;
      AutoRelativeLayout magicViewAppIconImg4Layout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg4Layout == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img4_layout_five;
      AutoRelativeLayout magicViewAppIconImg4LayoutFive = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg4LayoutFive == null) {
        break missingId;
      }

      // From this point the Five-only entries appear, since index 5 has no other forms to look up.
      id = R.id.magic_view_app_icon_img5_five;
      ImageView magicViewAppIconImg5Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg5Five == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_img5_layout_five;
      AutoRelativeLayout magicViewAppIconImg5LayoutFive = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconImg5LayoutFive == null) {
        break missingId;
      }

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

      id = R.id.magic_view_app_icon_three_layout;
      AutoLinearLayout magicViewAppIconThreeLayout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconThreeLayout == null) {
        break missingId;
      }

      id = R.id.magic_view_app_icon_two_layout;
      AutoLinearLayout magicViewAppIconTwoLayout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewAppIconTwoLayout == null) {
        break missingId;
      }

      id = R.id.magic_view_bus_ad_tag;
      ImageView magicViewBusAdTag = ViewBindings.findChildViewById(rootView, id);
      if (magicViewBusAdTag == null) {
        break missingId;
      }

      // Reported as magic_view_bus_and_4logo_layout if it is absent, matching the id as written in
      // the layout.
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

      // The tag lookups run index by index, with the Five, Three and Two forms of each index
      // checked before moving to the next.
      id = R.id.magic_view_icon_tag_1;
      ImageView magicViewIconTag1 = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag1 == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_1_five;
      ImageView magicViewIconTag1Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag1Five == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_1_three;
      ImageView magicViewIconTag1Three = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag1Three == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_1_two;
      ImageView magicViewIconTag1Two = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag1Two == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_2;
      ImageView magicViewIconTag2 = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag2 == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_2_five;
      ImageView magicViewIconTag2Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag2Five == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_2_three;
      ImageView magicViewIconTag2Three = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag2Three == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_2_two;
      ImageView magicViewIconTag2Two = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag2Two == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_3;
      ImageView magicViewIconTag3 = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag3 == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_3_five;
      ImageView magicViewIconTag3Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag3Five == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_3_three;
      ImageView magicViewIconTag3Three = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag3Three == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_4;
      ImageView magicViewIconTag4 = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag4 == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_4_five;
      ImageView magicViewIconTag4Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag4Five == null) {
        break missingId;
      }

      id = R.id.magic_view_icon_tag_5_five;
      ImageView magicViewIconTag5Five = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTag5Five == null) {
        break missingId;
      }

      // The single tag has no suffix forms, so only this one lookup covers it.
      id = R.id.magic_view_icon_tag_single;
      ImageView magicViewIconTagSingle = ViewBindings.findChildViewById(rootView, id);
      if (magicViewIconTagSingle == null) {
        break missingId;
      }

      // Final check; getting past it means every id listed above resolved below rootView.
      id = R.id.magic_view_rate_layout;
      AutoRelativeLayout magicViewRateLayout = ViewBindings.findChildViewById(rootView, id);
      if (magicViewRateLayout == null) {
        break missingId;
      }

      // The root cast happens only after all child lookups pass, so a root of the wrong class with
      // every id present throws ClassCastException here, while a tree that lacks an id throws
      // NullPointerException first.
      return new LayoutMagicViewForeignLandscapeBinding((AutoRelativeLayout) rootView, adTag,
          adTagLayout, bottomPadding, busAdTag, busBarrier, cardViewRL, iconBarrier, ivCustomIcon,
          ivParentCenter, ivPurchaseEnter, ivSubscribeEnter, llMenuContent, magicViewAppIconBg,
          magicViewAppIconFiveLayout, magicViewAppIconFourLayout, magicViewAppIconImg1,
          magicViewAppIconImg1Five, magicViewAppIconImg1Layout, magicViewAppIconImg1LayoutFive,
          magicViewAppIconImg1LayoutThree, magicViewAppIconImg1LayoutTwo,
          magicViewAppIconImg1Three, magicViewAppIconImg1Two, magicViewAppIconImg2,
          magicViewAppIconImg2Five, magicViewAppIconImg2Layout, magicViewAppIconImg2LayoutFive,
          magicViewAppIconImg2LayoutThree, magicViewAppIconImg2LayoutTwo, magicViewAppIconImg2Three,
          magicViewAppIconImg2Two, magicViewAppIconImg3, magicViewAppIconImg3Five,
          magicViewAppIconImg3Layout, magicViewAppIconImg3LayoutFive,
          magicViewAppIconImg3LayoutThree, magicViewAppIconImg3Three, magicViewAppIconImg4,
          magicViewAppIconImg4Five, magicViewAppIconImg4Layout, magicViewAppIconImg4LayoutFive,
          magicViewAppIconImg5Five, magicViewAppIconImg5LayoutFive, magicViewAppIconImgDownArrow,
          magicViewAppIconOneLayout, magicViewAppIconThreeLayout, magicViewAppIconTwoLayout,
          magicViewBusAdTag, magicViewBusAnd4logoLayout, magicViewBusIcon, magicViewBusIconLayout,
          magicViewIconTag1, magicViewIconTag1Five, magicViewIconTag1Three, magicViewIconTag1Two,
          magicViewIconTag2, magicViewIconTag2Five, magicViewIconTag2Three, magicViewIconTag2Two,
          magicViewIconTag3, magicViewIconTag3Five, magicViewIconTag3Three, magicViewIconTag4,
          magicViewIconTag4Five, magicViewIconTag5Five, magicViewIconTagSingle,
          magicViewRateLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so a missing ad_tag_layout gives a message ending in
    // :id/ad_tag_layout; getResourceName itself throws Resources.NotFoundException if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id is reported even when several are missing, because the lookups stop
    // at the first break; restoring that view may expose the next absent id on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
