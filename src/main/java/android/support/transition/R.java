package android.support.transition;

public final class R {

    public static final class id {
        public static final int action_container = 2131230735;
        public static final int action_divider = 2131230737;
        public static final int action_image = 2131230738;
        public static final int action_text = 2131230746;
        public static final int actions = 2131230748;
        public static final int async = 2131230757;
        public static final int blocking = 2131230761;
        public static final int chronometer = 2131230774;
        public static final int forever = 2131230815;
        public static final int ghost_view = 2131230816;
        public static final int icon = 2131230821;
        public static final int icon_group = 2131230822;
        public static final int info = 2131230826;
        public static final int italic = 2131230828;
        public static final int line1 = 2131230837;
        public static final int line3 = 2131230838;
        public static final int normal = 2131230872;
        public static final int notification_background = 2131230873;
        public static final int notification_main_column = 2131230874;
        public static final int notification_main_column_container = 2131230875;
        public static final int parent_matrix = 2131230880;
        public static final int right_icon = 2131230896;
        public static final int right_side = 2131230897;
        public static final int save_image_matrix = 2131230898;
        public static final int save_non_transition_alpha = 2131230899;
        public static final int save_scale_type = 2131230900;
        public static final int tag_transition_group = 2131230941;
        public static final int text = 2131230942;
        public static final int text2 = 2131230943;
        public static final int time = 2131230949;
        public static final int title = 2131230951;
        public static final int transition_current_scene = 2131230959;
        public static final int transition_layout_save = 2131230960;
        public static final int transition_position = 2131230961;
        public static final int transition_scene_layoutid_cache = 2131230962;
        public static final int transition_transform = 2131230963;
    }
}
