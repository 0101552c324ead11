package tr.com.almedor.turkcellupdater;

/**
 * The Class R.
 */
public final class R {

	/**
	 * The Class string.
	 */
	public static final class string {
	
		/** The update_found. */
		public static final int update_found = 2131099676;
		
		/** The install. */
		public static final int install = 2131099677;
		
		/** The downloading_new_version. */
		public static final int downloading_new_version = 2131099678;
		
		/** The exit_application. */
		public static final int exit_application = 2131099679;
		
		/** The remind_me_later. */
		public static final int remind_me_later = 2131099680;
		
		/** The error_occured. */
		public static final int error_occured = 2131099681;
		
		/** The update_couldn_t_be_completed. */
		public static final int update_couldn_t_be_completed = 2131099682;
		
		/** The continue_. */
		public static final int continue_ = 2131099683;
		
		/** The view. */
		public static final int view = 2131099684;
		
		/** The close. */
		public static final int close = 2131099685;
		
		/** The service_is_not_available. */
		public static final int service_is_not_available = 2131099686;
		
		/** The launch. */
		public static final int launch = 2131099687;
		
		/** The update_required. */
		public static final int update_required = 2131099675;
	}

	/**
	 * The Class layout.
	 */
	public static final class layout {

		/** The updater_dialog_message. */
		public static final int updater_dialog_message = 2130903075;
		
		/** The updater_dialog_update_found. */
		public static final int updater_dialog_update_found = 2130903076;
	}
	
	/**
	 * The Class id.
	 */
	public static final class id {

		/** The dialog_update_message_progress. */
		public static final int dialog_update_message_progress = 2131558571;
		
		/** The dialog_update_message_switcher. */
		public static final int dialog_update_message_switcher = 2131558570;
		
		/** The dialog_update_message_text. */
		public static final int dialog_update_message_text = 2131558573;
		
		/** The dialog_update_message_image. */
		public static final int dialog_update_message_image = 2131558572;
		
		/** The dialog_update_found_message. */
		public static final int dialog_update_found_message = 2131558574;
		
		/** The dialog_update_found_warning. */
		public static final int dialog_update_found_warning = 2131558575;
		
		/** The dialog_update_found_what_is_new. */
		public static final int dialog_update_found_what_is_new = 2131558576;
	}
	
	/**
	 * The Class drawable.
	 */
	public static final class drawable {

		/** The updater_warning. */
		public static final int updater_warning = 2130837603;
	}
}
