/*
 * Shows a modal popup inside an activity by inflating a layout and laying it over the content with
 * addContentView, with up to three buttons wired to callbacks. Each public Set_Popup* entry point
 * sets the mode fields (button_cnt, button_3_click, app, isChargePopup) and then calls
 * Set_Popup_Base, which posts the view work to the given Handler. One popup_view is tracked at a
 * time: showing a new popup hides the previous one, and each button hides the popup after 100 ms
 * before running its callback. The large layout adds scrolling text, an optional title and a panel
 * filled from a FREE_CHARGE_APP. Get_Popup_Live and Get_Popup_Str report on the current popup.
 */
package atdata.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import atdata.callback.Callback;
import atdata.data.AtdataAd;
import atdata.data.FREE_CHARGE_APP;
import atdata.downimg.ImageDownloader;
import atdata.lib.R;

public class Custom_Popup {

	/**
	 * Read only when button_cnt is above 2.
	 */
	public Callback.Callback_1 button_3_click;
	public Callback.Callback_1 left_click;
	public Callback.Callback_1 right_click;
	/**
	 * The popup currently tracked, or null. It is replaced on each show and nulled when a button
	 * is clicked.
	 */
	public View popup_view;
	public String button_3_name = new String();
	/**
	 * Any value of 2 or less hides the third button.
	 */
	public int button_cnt = 0;
	/**
	 * Set to true, along with app, only by Set_Popup_Base_Large_FreeCharge. It matters only when
	 * isLarge is also true.
	 */
	protected boolean isChargePopup = false;
	FREE_CHARGE_APP app ;
	
	
	/**
	 * Stores the third-button label and callback first, then shows the popup with no large title.
	 */
	public void Set_Popup_3(final Context ctx,final Handler mHandler, final Activity activity, final String popup_str, final String popup_left_button_str, final String popup_right_button_str,
			String button_3_str,Callback.Callback_1 left_callback,Callback.Callback_1 right_callback, Callback.Callback_1 button_3_click,boolean isLarge,int button_cnt) {

		app = null;
		isChargePopup = false;
		this.button_cnt = button_cnt;
		button_3_name = button_3_str;
	    this.button_3_click = button_3_click;
	    
	    Set_Popup_Base(ctx, mHandler, activity, popup_str, popup_left_button_str, popup_right_button_str, left_callback, right_callback, isLarge,null);
	}
	
	
	public void Set_Popup(final Context ctx,final Handler mHandler, final Activity activity, final String popup_str, final String popup_left_button_str, final String popup_right_button_str,
			Callback.Callback_1 left_callback,Callback.Callback_1 right_callback,boolean isLarge,String large_title_str) {
		

		
		// Resets every mode field so that settings from an earlier three-button or charge popup
		// don't carry over.
		button_cnt = 2 ;
	    this.button_3_click = null;
	    app = null;
	    isChargePopup = false;
	    
	    Set_Popup_Base(ctx, mHandler, activity, popup_str, popup_left_button_str, popup_right_button_str, left_callback, right_callback,isLarge,large_title_str);
	    
	}
	
	
	/**
	 * Does the same as Set_Popup. The isLarge argument, not the method name, picks the layout.
	 */
	public void Set_Popup_Base_Large(final Context ctx,final Handler mHandler, final Activity activity, final String popup_str, final String popup_left_button_str, final String popup_right_button_str,
			Callback.Callback_1 left_callback,Callback.Callback_1 right_callback,boolean isLarge,String large_title_str) {
		

		
		button_cnt = 2 ;
	    this.button_3_click = null;
	    app = null;
	    isChargePopup = false;
	    
	    Set_Popup_Base(ctx, mHandler, activity, popup_str, popup_left_button_str, popup_right_button_str, left_callback, right_callback,isLarge,large_title_str);
	    
	}
	
	/**
	 * The charge panel appears only if isLarge is true, and then app must be non-null because its
	 * fields are read without checks.
	 */
	public void Set_Popup_Base_Large_FreeCharge(final Context ctx,final Handler mHandler, final Activity activity, final String popup_str, final String popup_left_button_str, final String popup_right_button_str,
			Callback.Callback_1 left_callback,Callback.Callback_1 right_callback,boolean isLarge,String large_title_str,FREE_CHARGE_APP app	) {
		

		
		button_cnt = 2 ;
	    this.button_3_click = null;
	    this.app = app;
	    isChargePopup = true;
	    
	    Set_Popup_Base(ctx, mHandler, activity, popup_str, popup_left_button_str, popup_right_button_str, left_callback, right_callback,isLarge,large_title_str);
	    
	}

	/**
	 * Text view of the most recently built popup. Get_Popup_Str reads it, and it is not cleared
	 * when the popup closes.
	 */
	private TextView text;
	
	/**
	 * The callbacks are stored at once, but every other mode field is read only when the posted
	 * Runnable runs.
	 */
	public void Set_Popup_Base(final Context ctx,final Handler mHandler, final Activity activity, final String popup_str, final String popup_left_button_str, final String popup_right_button_str,
			final Callback.Callback_1 left_callback,final Callback.Callback_1 right_callback,final boolean isLarge,final String large_title_str) {


		this.left_click = left_callback;
		this.right_click = right_callback;
		// All inflation and view changes happen inside this Runnable, on the thread of mHandler's
		// Looper.
		mHandler.post(new Runnable() {
			public void run() {
			    
			    // The previous popup is only set to GONE, not removed, so it stays in the view
			    // tree.
			    if(popup_view != null){
			    	popup_view.setVisibility(View.GONE);
			    	popup_view = null;
			    }
			    int view_layout_id = R.layout.lib_gongji_popup;
			    int textView_id = R.id.gongji_popup_str;
			    int left_button_id = R.id.gongji_popup_button1;
			    int right_button_id = R.id.gongji_popup_button2;
			    
			    // The large layout uses its own set of view IDs, so the whole ID set switches
			    // together.
			    if(isLarge){
			    	view_layout_id = R.layout.lib_gongji_popup_large;
			    	textView_id = R.id.gongji_popup_str2;
			    	left_button_id = R.id.gongji_popup_button1_2;
			    	right_button_id = R.id.gongji_popup_button2_2;
			    }
				
				
				popup_view = activity.getLayoutInflater().inflate(view_layout_id, null);

				// swallow touches so views under the popup don't receive them
				popup_view.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// FILL_PARENT in both directions makes the overlay cover the activity content, so
				// the touch-swallowing listener blocks it all.
				activity.addContentView(popup_view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				text = ((TextView) popup_view
						.findViewById(textView_id));
				text.setText(popup_str);

				if(isLarge){
					// Lets long text scroll inside the fixed-size large text view.
					text.setMovementMethod(ScrollingMovementMethod.getInstance());
				}
				
				Button button1 = ((Button) popup_view
						.findViewById(left_button_id));
				button1.setText(popup_left_button_str);
				button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The popup is hidden 100 ms after the click, while the new button
						// background is set right away.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if (popup_view != null) {
									popup_view.setVisibility(View.GONE);

								}
								popup_view = null;

								if (left_callback != null)
									left_callback.callback();
							}
						}, 100);
						
						v.setBackgroundResource(R.drawable.new_gongji_popup_3_9);
						
					}
				});
				
				Button button2 = ((Button) popup_view
						.findViewById(right_button_id));
				// A null right label gives a one-button popup.
				if (popup_right_button_str != null) {
					button2.setVisibility(View.VISIBLE);
					button2.setText(popup_right_button_str);
					button2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mHandler.postDelayed(new Runnable() {
								public void run() {
									if (popup_view != null) {
										popup_view.setVisibility(View.GONE);

									}
									popup_view = null;

									if (right_callback != null)
										right_callback.callback();
								}
							}, 100);
							
							v.setBackgroundResource(R.drawable.new_gongji_popup_3_9);
						}
					});
				} else {
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) button1
							.getLayoutParams();
					// Clears the left button's weight once the right button is hidden.
					param.weight = 0;
					button1.setLayoutParams(param);

					button2.setVisibility(View.GONE);
				}

				Button button3 = ((Button) popup_view
						.findViewById(R.id.gongji_popup_button3));
				
				// Button 3 is null-checked only on the hide path, so a layout used with button_cnt
				// above 2 must contain it.
				if (button_cnt <= 2) {
					if (button3 != null)
						button3.setVisibility(View.GONE);
				} else {
					button3.setVisibility(View.VISIBLE);
					// A null or empty name falls back to the default label.
					if(button_3_name != null && button_3_name.length() != 0){
						button3.setText( button_3_name);
					} else {
						button3.setText("취소");
					}
					
					button3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mHandler.postDelayed(new Runnable() {
								public void run() {
									if (popup_view != null) {
										popup_view.setVisibility(View.GONE);

									}
									popup_view = null;

									if (button_3_click != null)
										button_3_click.callback();
								}
							}, 100);
							v.setBackgroundResource(R.drawable.new_gongji_popup_3_9);
						}
					});
				}
				
				if(isLarge){
					TextView gongji_large_popup = ((TextView) popup_view
							.findViewById(R.id.gongji_popup_loarge_title));
					// A null or empty title hides the title view.
					if(large_title_str != null && large_title_str.length() != 0){
						gongji_large_popup.setText(large_title_str);
					}
					else{
						gongji_large_popup.setVisibility(View.GONE);
					}
		
					
					LinearLayout charge_layout = ((LinearLayout) popup_view
							.findViewById(R.id.free_charge_info_popup_layout));
					
					// In a charge popup the info panel takes the place of the plain text view.
					if(isChargePopup){
						text.setVisibility(View.GONE);
						charge_layout.setVisibility(View.VISIBLE);
						
						
						TextView title_0 = ((TextView) popup_view
								.findViewById(R.id.free_charge_info_title_textView_0));
						
						TextView desc_0 = ((TextView) popup_view
								.findViewById(R.id.free_charge_info_textView_0));
						desc_0.setText(app.info_popup_desc_0);
						
						TextView title_1 = ((TextView) popup_view
								.findViewById(R.id.free_charge_info_title_textView_1));
						
						
						TextView desc_1 = ((TextView) popup_view
								.findViewById(R.id.free_charge_info_textView_1));
						
						// The second description is optional; when null its view is hidden.
						if(app.info_popup_desc_1 != null){
							desc_1.setText(app.info_popup_desc_1);	
						}
						else{
							desc_1.setVisibility(View.GONE);
						}
						
						final ImageView img = ((ImageView) popup_view
								.findViewById(R.id.free_charge_info_app_imgView));
						
						TextView app_title = ((TextView) popup_view
								.findViewById(R.id.free_charge_info_app_title));
						app_title.setText(app.title);
						
						TextView app_desc = ((TextView) popup_view
								.findViewById(R.id.free_charge_info_app_desc));
						app_desc.setText(app.point_str + " 지급");
						
						// A placeholder is set first. The installed app's icon replaces it when
						// applicationInfo is present; otherwise the image is downloaded from
						// img_url.
						img.setImageResource(R.drawable.row_img_bg);
						if(app.applicationInfo != null){
							img.setImageDrawable(app.applicationInfo.loadIcon(AtdataAd.Get_PackageManager(ctx)));
						}
						else{
							ImageDownloader.download(app.img_url, img, null);	
						}
						
						
						final ImageView screen_img = ((ImageView) popup_view
						.findViewById(R.id.free_charge_info_screen_imgView));
						// Only a non-null bitmap is applied, so a failed download leaves the
						// screenshot view as it was.
						Callback.Callback_7 screen_cb = new Callback.Callback_7() {
							
							@Override
							public void callback(ImageView imgView, String imageUrl, Bitmap bitmap) {
								if(bitmap != null){
									screen_img.setImageBitmap(bitmap);

								}

							}
						};
						
						ImageDownloader.download(app.screen_url, screen_img, screen_cb);	
						
					}
					else{
						// A large popup without charge data shows the text and hides the panel,
						// which undoes any state left from an earlier charge popup.
						text.setVisibility(View.VISIBLE);
						charge_layout.setVisibility(View.GONE);
					}
					
					
				}
			}// end run
		});
	}
	
	/**
	 * A GONE view counts as closed and also clears popup_view. A VISIBLE or INVISIBLE view counts
	 * as live, and a null popup_view gives false.
	 */
	public boolean Get_Popup_Live(){
		boolean is_live = false;
			
		if (popup_view != null) {
			if (popup_view.getVisibility() == View.GONE) {
				popup_view = null;
			} else {
				is_live = true;
			}
		}
		return is_live;
	}
	
	public String Get_Popup_Str(){
		// Returns "" before any popup has been built. After a popup closes, it still returns that
		// popup's text.
		String str = "";
		if(text != null){
			str = text.getText().toString();
		}
		return str;
	}
	

	public static final int ARROW_TOP_LEFT = 0;
	public static final int ARROW_TOP_RIGHT = 1;
	
}
