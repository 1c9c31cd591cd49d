package com.norrilix.tg;

public final class R {
	public static final class styleable {
				public static final int[] AbsListView =
		{
			0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094,
			0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098,
			0x7f010099, 0x7f01009a, 0x7f01009b
		};
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int[] ArcLayout =
		{
			0x7f01002c, 0x7f01002d, 0x7f01002e
		};
		public static final int ArcLayout_childSize = 2;
		public static final int ArcLayout_fromDegrees = 0;
		public static final int ArcLayout_toDegrees = 1;
		public static final int[] ArcMenu =
		{
			0x7f01002c, 0x7f01002d, 0x7f01002e
		};
		public static final int ArcMenu_childSize = 2;
		public static final int ArcMenu_fromDegrees = 0;
		public static final int ArcMenu_toDegrees = 1;
		public static final int[] BezelImageView =
		{
			0x7f010039, 0x7f01003a, 0x7f01003b
		};
		public static final int BezelImageView_borderDrawable = 1;
		public static final int BezelImageView_desaturateOnPress = 2;
		public static final int BezelImageView_maskDrawable = 0;
		public static final int[] CollectionView =
		{
			0x7f01003c, 0x7f01003d
		};
		public static final int CollectionView_contentTopClearance = 1;
		public static final int CollectionView_internalPadding = 0;
		public static final int[] DrawShadowFrameLayout =
		{
			0x7f010037, 0x7f010038
		};
		public static final int DrawShadowFrameLayout_swipeShadowDrawable = 0;
		public static final int DrawShadowFrameLayout_swipeShadowVisible = 1;
		public static final int[] ExtendedListView =
		{
			0x7f01002f, 0x7f010030, 0x7f010031
		};
		public static final int ExtendedListView_scrollBarPanel = 0;
		public static final int ExtendedListView_scrollBarPanelInAnimation = 1;
		public static final int ExtendedListView_scrollBarPanelOutAnimation = 2;
		public static final int[] ImgListView =
		{
			0x7f010033
		};
		public static final int ImgListView_headimage = 0;
		public static final int[] ListView =
		{
			0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f,
			0x7f0100a0
		};
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int[] MultiSwipeRefreshLayout =
		{
			0x7f010036
		};
		public static final int MultiSwipeRefreshLayout_foreground = 0;
		public static final int[] PagerSlidingTabStrip =
		{
			0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
			0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
			0x7f01001b, 0x7f01001c, 0x7f01001d
		};
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsDividerColor}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsDividerColor
		 */
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsDividerPadding}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsDividerPadding
		 */
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsIndicatorColor}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsIndicatorColor
		 */
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsIndicatorHeight}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsIndicatorHeight
		 */
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsScrollOffset}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsScrollOffset
		 */
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsShouldExpand}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsShouldExpand
		 */
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsTabBackground}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsTabBackground
		 */
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsTabPaddingLeftRight}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsTabPaddingLeftRight
		 */
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsTextAllCaps}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsTextAllCaps
		 */
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsUnderlineColor}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsUnderlineColor
		 */
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.norrilix.tg.R.attr#pstsUnderlineHeight}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 *
		 * @attr name com.norrilix.tg:pstsUnderlineHeight
		 */
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		public static final int[] PinterestLikeAdapterView =
		{
			0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043
		};
		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
		public static final int[] PullToRefresh =
		{
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012
		};
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int[] RayLayout =
		{
			0x7f010032
		};
		public static final int RayLayout_leftHolderWidth = 0;
		public static final int[] SlidingMenu =
		{
			0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
			0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
			0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
			0x7f01002a, 0x7f01002b
		};
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int[] StickyScrollView =
		{
			0x7f010034, 0x7f010035
		};
		public static final int StickyScrollView_stuckShadowHeight = 0;
		public static final int StickyScrollView_stuckShadowDrawable = 1;
		public static final int[] View =
		{
			0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
			0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
			0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
			0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
			0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
			0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b,
			0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
			0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
			0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
			0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
			0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f,
			0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073,
			0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077,
			0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b,
			0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f,
			0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083,
			0x7f010084, 0x7f010085, 0x7f010086
		};
		public static final int View_accessibilityFocusable = 66;
		public static final int View_alpha = 50;
		public static final int View_clickable = 36;
		public static final int View_contentDescription = 47;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_id = 0;
		public static final int View_importantForAccessibility = 65;
		public static final int View_isScrollContainer = 17;
		public static final int View_keepScreenOn = 41;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_longClickable = 37;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_saveEnabled = 38;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbars = 15;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_visibility = 13;
		public static final int[] ViewGroup =
		{
			0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a,
			0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e,
			0x7f01008f, 0x7f010090
		};
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;
	}

	public static final class style {
		public static final int AnimationActivity = 0x7f0c003d;
		public static final int AppBaseTheme = 0x7f0c0007;
		public static final int AppTheme = 0x7f0c0008;
		public static final int FullHeightDialog = 0x7f0c0041;
		public static final int MyDialogStyle = 0x7f0c0043;
		public static final int Theme_IOSched = 0x7f0c0040;
		public static final int Theme_ListDialog = 0x7f0c004e;
		public static final int Theme_UMDefault = 0x7f0c0070;
		public static final int Theme_UMDialog = 0x7f0c006f;
		public static final int Theme_mydialog = 0x7f0c004d;
		public static final int TransparentActivity = 0x7f0c003f;
		public static final int TransparentActivityDark = 0x7f0c003e;
		public static final int base_button = 0x7f0c0054;
		public static final int base_editview = 0x7f0c0053;
		public static final int base_textview = 0x7f0c0052;
		public static final int beautydatetab = 0x7f0c0063;
		public static final int btn_confirm = 0x7f0c0029;
		public static final int btn_left = 0x7f0c001c;
		public static final int btn_verification = 0x7f0c0025;
		public static final int center_edittext = 0x7f0c0039;
		public static final int chat_content_date_style = 0x7f0c0066;
		public static final int chat_text_date_style = 0x7f0c0064;
		public static final int chat_text_name_style = 0x7f0c0065;
		public static final int common_btn = 0x7f0c0044;
		public static final int common_button = 0x7f0c0013;
		public static final int common_linearlayout_style = 0x7f0c0012;
		public static final int common_list_litle_textview = 0x7f0c001a;
		public static final int common_list_textview = 0x7f0c0019;
		public static final int common_navgator_textview = 0x7f0c0015;
		public static final int common_pointout_textview = 0x7f0c0016;
		public static final int common_style = 0x7f0c000e;
		public static final int common_style_bold = 0x7f0c0010;
		public static final int common_title_style = 0x7f0c0014;
		public static final int common_title_textview = 0x7f0c0018;
		public static final int company_info_textview1 = 0x7f0c0056;
		public static final int company_info_textview2 = 0x7f0c0057;
		public static final int conversion_tab_textview = 0x7f0c0048;
		public static final int convertion_gridview = 0x7f0c004a;
		public static final int dialog = 0x7f0c002a;
		public static final int dialog_common = 0x7f0c002b;
		public static final int down_edittext = 0x7f0c003a;
		public static final int edittext = 0x7f0c001f;
		public static final int edittext_login = 0x7f0c0021;
		public static final int edittext_password = 0x7f0c0023;
		public static final int edittext_verification = 0x7f0c0027;
		public static final int edittext_withdel = 0x7f0c0037;
		public static final int essence_item_textviewtitle = 0x7f0c0060;
		public static final int evaluate_listview = 0x7f0c0017;
		public static final int evaluation_content_textview = 0x7f0c0058;
		public static final int evaluation_time_textview = 0x7f0c0059;
		public static final int evaluation_user_textview = 0x7f0c005a;
		public static final int icon_user_center = 0x7f0c0031;
		public static final int image_arrow_user_center = 0x7f0c002e;
		public static final int image_delete = 0x7f0c0028;
		public static final int imageview_pwd = 0x7f0c0024;
		public static final int layoutHead = 0x7f0c000f;
		public static final int layout_match_all = 0x7f0c0009;
		public static final int layout_match_wrap = 0x7f0c000c;
		public static final int layout_up = 0x7f0c001e;
		public static final int layout_wrap_all = 0x7f0c000b;
		public static final int layout_wrap_match = 0x7f0c000d;
		public static final int layoutbg = 0x7f0c0011;
		public static final int listview = 0x7f0c0033;
		public static final int listviewessence = 0x7f0c0034;
		public static final int listviewlines = 0x7f0c005b;
		public static final int master_listview = 0x7f0c005c;
		public static final int middle_line = 0x7f0c0032;
		public static final int myProgressBarStyleLarge = 0x7f0c002c;
		public static final int notification = 0x7f0c001b;
		public static final int points_mall_item_textview = 0x7f0c005d;
		public static final int points_mall_item_textviewtitle = 0x7f0c005e;
		public static final int popwin_anim_style = 0x7f0c003c;
		public static final int popwin_tip_anim_style = 0x7f0c0061;
		public static final int ptr_arrow = 0x7f0c0002;
		public static final int ptr_header = 0x7f0c0001;
		public static final int ptr_headerContainer = 0x7f0c0000;
		public static final int ptr_last_updated = 0x7f0c0006;
		public static final int ptr_spinner = 0x7f0c0003;
		public static final int ptr_text = 0x7f0c0005;
		public static final int ptr_textwrapper = 0x7f0c0004;
		public static final int relativeLayout_user_center = 0x7f0c002f;
		public static final int roomRatingBar = 0x7f0c000a;
		public static final int set_up_left_pic = 0x7f0c002d;
		public static final int small_beautifull_tab_button = 0x7f0c0055;
		public static final int snapped_notice_gridview = 0x7f0c0049;
		public static final int snapped_notice_item_imageview = 0x7f0c004c;
		public static final int snapped_notice_item_textview = 0x7f0c004b;
		public static final int snapped_notice_listview = 0x7f0c0051;
		public static final int snapped_notice_tab_textview = 0x7f0c0047;
		public static final int star_rating_bar_big_style = 0x7f0c0036;
		public static final int star_rating_bar_style = 0x7f0c0035;
		public static final int tab_imageview = 0x7f0c004f;
		public static final int tab_spacing_imageview = 0x7f0c0050;
		public static final int text_detection = 0x7f0c001d;
		public static final int text_mobile = 0x7f0c0020;
		public static final int text_password = 0x7f0c0022;
		public static final int text_verification = 0x7f0c0026;
		public static final int textview = 0x7f0c003b;
		public static final int textview_user_center = 0x7f0c0030;
		public static final int titlebar_right_btn = 0x7f0c0046;
		public static final int titlebar_txt = 0x7f0c0045;
		public static final int topic_item_textviewtitle = 0x7f0c005f;
		public static final int translucent = 0x7f0c0062;
		public static final int transparentBackground = 0x7f0c0042;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0c0068;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0c0069;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0c0067;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0c006d;
		public static final int umeng_socialize_dialog_animations = 0x7f0c006c;
		public static final int umeng_socialize_divider = 0x7f0c0071;
		public static final int umeng_socialize_edit_padding = 0x7f0c0073;
		public static final int umeng_socialize_list_item = 0x7f0c0072;
		public static final int umeng_socialize_popup_dialog = 0x7f0c006b;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0c006a;
		public static final int umeng_socialize_shareboard_animation = 0x7f0c006e;
		public static final int up_edittext = 0x7f0c0038;
	}
}
