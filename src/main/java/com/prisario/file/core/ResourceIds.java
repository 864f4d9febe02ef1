/*
 * Holds int constants grouped into nested final classes named for animations, drawables, layouts,
 * strings, styles and views. Each constant is a static final int initialised with a literal, so
 * the Java compiler inlines it into every class that reads it. A changed value therefore reaches
 * those classes only after they are recompiled as well.
 */
package com.prisario.file.core;

public final class ResourceIds {
	
	/**
	 * Each nested class is its own namespace, so equal names in different groups are separate
	 * constants.
	 */
	public static final class AnimIds {
		public static final int libfile_dialog_scale_in = 2130968579;
		public static final int libfile_dialog_scale_out = 2130968580;
	}
	
	public static final class DrawableIds {
		public static final int libfile_dialog_bg = 2130837808;
		public static final int libfile_dialog_background = 2130837807;
		public static final int libfile_simple_button_selector = 2130837809;
	}
	
	/**
	 * libfile_dialog_progress here is a different constant from the ViewIds entry of the same
	 * name; use the group that matches the lookup being made.
	 */
	public static final class LayoutIds {
		public static final int libfile_dialog_commen = 2130903126;
		public static final int libfile_dialog_progress = 2130903127;
	}
	
	/**
	 * Titles, messages and button labels are separate constants, e.g. access and warning each have
	 * their own title and message.
	 */
	public static final class StringIds {
		public static final int libfile_access_message = 2131099815;
		public static final int libfile_access_ok = 2131099816;
		public static final int libfile_access_result_fail = 2131099817;
		public static final int libfile_access_result_success = 2131099818;
		public static final int libfile_access_title = 2131099819;
		public static final int libfile_dialog_cancel = 2131099820;
		public static final int libfile_dialog_confirm = 2131099821;
		public static final int libfile_warning_message = 2131099822;
		public static final int libfile_warning_title = 2131099823;
	}
	
	public static final class StyleIds {
		public static final int libfile_dialogActivityStyle = 2131492885;
		public static final int libfile_dialog_anim_scale_style = 2131492886;
		public static final int libfile_dialog_button_style = 2131492887;
		public static final int libfile_dialog_title_style = 2131492888;
	}
	
	/**
	 * Values in this group are not in name order (libfile_dialog_title is lower than
	 * libfile_dialog_message), so no code should rely on ranges or ordering between them.
	 */
	public static final class ViewIds {
		public static final int bottom = 2131362102;
		public static final int checkbox = 2131362327;
		public static final int dialog_button_confirm = 2131362253;
		public static final int libfile_dialog_button_cancel = 2131362252;
		public static final int libfile_dialog_message = 2131362251;
		public static final int libfile_dialog_progress = 2131362254;
		public static final int libfile_dialog_progress_number = 2131362256;
		public static final int libfile_dialog_progress_percent = 2131362255;
		public static final int libfile_dialog_title = 2131362250;
		public static final int none = 2131361821;
		public static final int title = 2131361975;
	}
}
