/*
 * Rotates banner images saved in internal storage through an ImageView inside the given parent,
 * then gives the last slot to an AdView from the imported ad library, stepping every 3000 ms on
 * the caller's Handler. Construction reads the stored ad type and the shared banner list and adds
 * the views. If there are banners, it checks storage for each one's PNG and downloads the missing
 * ones; once every file exists, the rotation starts. Tapping a banner appends a click record (id,
 * page info, timestamp) to a persisted list, then opens its URL or calls the notice callback
 * according to move_type. The Handler chain, the click listener and
 * setVisibility/startAd/stopAd/destoryAd share the rotation state in isRun, cur_index and run_id.
 */
package atdata.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import atdata.callback.Callback;
import atdata.data.AtdataAd;
import atdata.downimg.ImageDownloader;
import atdata.file.ObjectRepository;
import atdata.lib.R;
import atdata.network.ConnectAdNetwork;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class AtdataAdView {

  /**
   * Preferences file that keeps the ad type under key "data1". When the type is "A", no AdView is
   * created and only the image banners rotate.
   */
  private static final String AD_TYPE_FILE = "ad_type";
  private static boolean DEBUG = false;
  /**
   * Prefix of every saved banner file. Names are built as prefix + banner id + ".png", and
   * Set_DeleteAtdataBanner removes everything that starts with it.
   */
  private static final String adfile = "atdata_ad_";
  private AdView AdamAdView;

  private ViewGroup parent;
  private Handler mHandler;
  private ArrayList<ADVIEW_DATA> adview_data;
  private ImageView imgView;
  private String adam_id = "";
  /**
   * cur_index is the next slot to show; max_cnt is the banner count plus one, where the extra last
   * slot belongs to the AdView. For example, 2 banners give max_cnt 3: slots 0 and 1 are images
   * and slot 2 is the AdView.
   */
  private int cur_index, max_cnt;
  /**
   * True while a rotation chain is ticking. The click listener, stopAd, setVisibility(GONE) and
   * destoryAd clear it, and the chain ends at its next tick.
   */
  private boolean isRun = false;
  /**
   * Incremented each time a rotation starts. A pending runnable keeps going only while its
   * captured id still matches, so a newer start silences older chains.
   */
  private int run_id;
  /**
   * When true, the parent stays visible even after a failed AdView load or an undecodable banner
   * image.
   */
  private boolean isAlwaysView;
  private String ad_type;
  
  public AtdataAdView(){
    
  }
  
  /**
   * Same as the full constructor with isAlwaysView set to true.
   */
  public AtdataAdView(Activity activity, Context ctx, Handler mHandler, ViewGroup parent, int width, String page_info, Callback.Callback_15 notice_callback, String adam_id) {
    isAlwaysView = true;
    CreateAtdataAdView(activity, ctx, mHandler, parent, width, page_info, notice_callback, adam_id);
  }
  
  public AtdataAdView(Activity activity, Context ctx, Handler mHandler, ViewGroup parent, int width, String page_info, Callback.Callback_15 notice_callback, String adam_id, boolean isAlwaysView) {
    this.isAlwaysView = isAlwaysView;
    CreateAtdataAdView(activity, ctx, mHandler, parent, width, page_info, notice_callback, adam_id);
  }
  
  /**
   * The order matters here. ad_type must be read before deciding whether to build the AdView, and
   * the banner list must be loaded before max_cnt and the file check use it. The AdView is added
   * to parent before imgView.
   */
  private void CreateAtdataAdView(final Activity activity, final Context ctx, Handler mHandler, ViewGroup parent, int width, final String page_info, final Callback.Callback_15 notice_callback, String adam_id) {
    this.mHandler = mHandler;
    this.parent = parent;

    ad_type = FileRead_Shared_Ad_Type(ctx);
    
    // After this call the field refers to the same list object as AtdataAd.adview_data.
    AtdataAd.adnet.Get_AdNetData(ctx);
    adview_data = AtdataAd.adview_data;
    
    this.adam_id = adam_id;
    
    if (adview_data != null) {
      max_cnt = adview_data.size() + 1;
    } else {
      max_cnt = 1;
    }

    cur_index = 0;
    isRun = false;
    
    imgView = new ImageView(ctx);

    if (!ad_type.equals("A")) { // 어드밤 실행시
      AdamAdView = onCreateAdam(activity, parent); // 어드밤 만들기
      AdamAdView.setVisibility(View.VISIBLE); // 어드밤 보이기
    }
    
    parent.addView(imgView);

    imgView.setOnClickListener(new View.OnClickListener() { // 이미지 눌렀을때 콜백, 광고페이지로 이동
      public void onClick(View v) { 
        Toast.makeText(ctx, "이동중입니다.", Toast.LENGTH_SHORT).show();
        try{

          // Stopping the rotation keeps the tapped banner on screen, because the pending chain
          // ends at its next tick.
          isRun = false;

          // The tag holds the index the rotation set before showing the image, so it selects the
          // same adview_data entry.
          int index = Integer.parseInt(v.getTag().toString());
          ADVIEW_DATA data = adview_data.get(index);
          AdViewClickCallback(ctx, page_info).callback(data.id); // 상세광고 CLICK 로그 저장

          if(DEBUG) Log.e("", "setOnClickListener data.move_type : ___" + data.move_type + "____");

          // "E" and "D" both open move_url with ACTION_VIEW, and "N" passes noti_type to the
          // notice callback. Any other value only records the click.
          if(data.move_type.equals("E")){ 
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(data.move_url));
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(it);

          }else if(data.move_type.equals("D")){
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(data.move_url));
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(it);

          }else if(data.move_type.equals("N")){
            if (notice_callback != null) 
              notice_callback.callback(activity, data.noti_type);
          }
          
        }catch(Exception e){
          // A failed tap (no tag, bad index, no activity for the URL) is only logged.
          Log.e("","AtdataAdView 에러 : " + e.getMessage());
        }
      }
    });

    // The parent shows its background drawable while the image stays hidden until the rotation
    // shows a banner.
    parent.setBackgroundResource(R.drawable.atdata);
    imgView.setVisibility(View.GONE);

    if(DEBUG) Log.e("", "max_cnt : " + max_cnt);
    
    // With no banners, only the AdView slot exists, so nothing is checked or downloaded and no
    // rotation starts.
    if (max_cnt > 1) {
      Set_SaveAdBanner(ctx);
    }
  }

  /**
   * Builds a 14-digit yyyyMMddHHmmss string from local time, zero-padding each field below 10. For
   * example, 5 March at 9:07:03 gives the year followed by 0305090703.
   */
  public String CurTimeInfo() {
    GregorianCalendar mCalendar = new GregorianCalendar();
    int month = mCalendar.get(Calendar.MONTH) + 1;

    int day = mCalendar.get(Calendar.DAY_OF_MONTH);
    int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
    int min = mCalendar.get(Calendar.MINUTE);
    int second = mCalendar.get(Calendar.SECOND);

    return String.valueOf(mCalendar.get(Calendar.YEAR))
    + (month >= 10 ? month : "0" + month)
    + (day >= 10 ? day : "0" + day)
    + (hour >= 10 ? hour : "0" + hour)
    + (min >= 10 ? min : "0" + min)
    + (second >= 10 ? second : "0" + second);
  }

  /**
   * Each call appends one record holding the banner id, the page info ("" when null) and the time,
   * then rewrites the whole shared log list to adview_log.dat. A save failure is only logged; the
   * record stays in memory and is written with the next successful save.
   */
  public Callback.Callback_3 AdViewClickCallback(final Context ctx, final String pageInfo) { // 상세광고 CLICK 로그 저장
    Callback.Callback_3 callback = new Callback.Callback_3() {
      public void callback(String val) { // 상세광고 CLICK 로그 저장 

        ADVIEW_LOG_DATA obj = new ADVIEW_LOG_DATA();
        obj.idx = val;

        if(pageInfo == null)
          obj.info = "";
        else 
          obj.info = pageInfo;

        obj.time_str = CurTimeInfo();

        AtdataAd.adview_log_data.add(obj);

        try {
          ObjectRepository.saveObject(ctx, AtdataAd.adview_log_data, "adview_log.dat");
        } catch (Exception e) {
          Log.e("AdViewClickCallback", "AdViewClickCallback 에러 : " + e.getMessage());
        }
      }
    };
    return callback;
  }

  /**
   * Assigns the field as well as returning it, because the failed and loaded listeners read the
   * field to reach the parent.
   */
  private AdView onCreateAdam(Activity activity, ViewGroup parent) { // 어드밤 만들기

    AdamAdView = new AdView(activity); // 어드밤 만들기
    AdamAdView.setClientId(adam_id);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    AdamAdView.setLayoutParams(params);
    AdamAdView.setVisibility(View.VISIBLE);
    AdamAdView.setRequestInterval(12);
    AdamAdView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
      @Override
      public void OnAdFailed(AdError error, String message) {
        // Only when isAlwaysView is false does a failed load hide the parent. The loaded listener
        // shows it again, so the parent follows the latest result. Exceptions here, such as a
        // missing parent, are ignored.
        if (!isAlwaysView) { // 광고 실패 시 부모 뷰 숨김
          try{
            View parent_view = (View) AdamAdView.getParent();
            parent_view.setVisibility(View.GONE);
            
          }catch(Exception e){}
        }
      }
    });

    AdamAdView.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
      @Override
      public void OnAdLoaded() {
        if (!isAlwaysView) { // 광고 로드 시 숨겨진 부모 뷰 다시 표시
          try{
  
            View parent_view = (View) AdamAdView.getParent();
            if(parent_view.getVisibility() == View.GONE) {
              parent_view.setVisibility(View.VISIBLE);
            }
            
          }catch(Exception e){}
        }
      }
    });

    AdamAdView.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {
      @Override
      public void OnAdWillLoad(String url) {
      }
    });
    
    AdamAdView.setOnAdClosedListener(new AdView.OnAdClosedListener() {
      @Override
      public void OnAdClosed() {
      }
    });

    parent.addView(AdamAdView);
    return AdamAdView;
  }

  /**
   * Skipped for type "A", where no AdView exists.
   */
  private void Set_AdViewVisible(int visible) {
    if (!ad_type.equals("A")) {
      AdamAdView.setVisibility(visible);
    }
  }

  private void Set_AtdataAd(final Context ctx) {
    
    // Every start begins again from the first banner.
    cur_index = 0;

    if (max_cnt <= 1) {
      isRun = false;
    } else {

      isRun = true;
      final int chain_id = ++run_id;
      // Runs at once (delay 0) and then every 3000 ms while isRun is true. Clearing isRun anywhere
      // ends the chain at the next tick, and so does a newer start.
      mHandler.postDelayed(new Runnable() { // 어트데이터 등록

        public void run() {
          
          if (isRun && chain_id == run_id) {
            try {
              
              if(DEBUG) Log.e("", "max_cnt : " + max_cnt + ", cur_index : " + cur_index);
              
              // Trace with max_cnt 3: tick 1 shows banner 0 and tick 2 shows banner 1. Tick 3
              // shows the AdView, and cur_index becomes 3, which is above 2, so isRun clears and
              // the image hides. The AdView is left visible.
              if (cur_index == (max_cnt - 1)) { // 마지막 인덱스일때는 어드밤
                Set_AdViewVisible(View.VISIBLE);
                imgView.setVisibility(View.GONE);

              } else {

                Set_AdViewVisible(View.GONE);

                imgView.setVisibility(View.VISIBLE);
                // The click listener reads this tag to find the banner currently shown.
                imgView.setTag(cur_index + "");
                Set_ImageBitmap(ctx, imgView,
                    Get_AdViewImageName(cur_index));
              }

              cur_index++;

              if (cur_index > (max_cnt - 1)) {
                isRun = false;
                imgView.setVisibility(View.GONE);
              }

            } catch (Exception e) {
              Log.e("Set_AtdataAd", "Set_AtdataAd  에러 ㅣ " + e.getMessage());
            }

            // Still reposted after the last slot clears isRun; that extra tick only finds isRun
            // false and returns.
            mHandler.postDelayed(this, 3000);
          }
        }

      }, 0);
    }
  }
  
  /**
   * VISIBLE also starts a rotation if none is running and all banner files exist. GONE stops it,
   * and other values only change the parent.
   */
  public void setVisibility(final Context ctx, int visible){
    parent.setVisibility(visible);
    
    if(visible == View.VISIBLE){
        
      startAd(ctx);
      
    }else if(visible == View.GONE){
      
      isRun = false;
    }      
  }

  public int getVisibility(){
    return parent.getVisibility();
  }

  /**
   * String.matches takes a regex, but the prefix has no special characters, so this tests whether
   * the name starts with it. Errors are logged only.
   */
  public void Set_DeleteAtdataBanner(Context ctx) { // 저장되어 있는 광고 배너  삭제
    try {
      String[] file_list = ctx.fileList();

      if (file_list != null) {

        int len = file_list.length;
        for (int i = 0; i < len; i++) {
          
          if (file_list[i].matches(adfile + ".*")) {
            boolean isDelete = ctx.deleteFile(file_list[i]);
            if(DEBUG) Log.e("Set_DeleteAtdataBanner", "Set_DeleteAtdataBanner isDelete : " + isDelete + ", file_list[i] : " + file_list[i]);
          }
        }
      }

    } catch (Exception e) {
      Log.e("Set_DeleteAtdataBanner", "Set_DeleteAtdataBanner 에러 : " + e.getMessage());
    }
  }

  /**
   * Scans the app's internal file names for an exact match and returns false on any error.
   */
  private boolean isGetFileExist(Context ctx, String path) {
    boolean isExist = false;

    try {

      String[] file_list = ctx.fileList();

      if (file_list != null) {

        int len = file_list.length;
        for (int i = 0; i < len; i++) {
          if (file_list[i].equals(path)) {
            return true;
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return isExist;
  }

  private String Get_AdViewImageName(int index) {
    return adfile + adview_data.get(index).id + ".png";
  }

  /**
   * True only when the list is non-empty and every banner's file exists. An empty list gives
   * false, so startAd never runs a rotation for it.
   */
  private boolean isGetAllBannerImageExist(Context ctx) {
    boolean isExist = false;
    int len = adview_data.size(), exist_cnt = 0;
    try {

      for (int i = 0; i < len; i++) {

        String path = Get_AdViewImageName(i);

        if (isGetFileExist(ctx, path)) {
          exist_cnt++;
        }
      }

      if (exist_cnt == 0 && len == 0) {
        isExist = false;
      } else if (exist_cnt == len) {
        isExist = true;
      }

    } catch (Exception e) {
      Log.e("isGetAllBannerImageExist", "isGetAllBannerImageExist 에러 : " + e.getMessage());
    }

    return isExist;
  }

  /**
   * If every file already exists, the rotation starts at once. Otherwise each missing banner is
   * downloaded, and each successful download saves its PNG and rechecks the full set. The rotation
   * starts when a save completes that set.
   */
  private void Set_SaveAdBanner(final Context ctx) { // 광고 파일들 있는지 체크하고 없으면 네트워크로 가지고 있는다음 저장한다.

    int len = adview_data.size();

    final Callback.Callback_7 success_callback = new Callback.Callback_7() {
      public void callback(ImageView imgView, String url, Bitmap bitmap) {
        try {

          if(DEBUG) Log.e("", "Set_SaveAdBanner url : " + url);

          // The downloaded view carries the banner's file name as its tag.
          String path = imgView.getTag().toString();
          ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

          if(DEBUG) Log.v("Set_SaveAdBanner", "44" + " 네트워크로 파일을 받았다" + " byteArray : " + byteArray + ", path : " + path);

          // Re-encodes the bitmap as PNG; the quality value of 100 has no effect on lossless PNG.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
          byte[] b = byteArray.toByteArray(); // 오브젝트를 byte[]로 변환

          if (b != null) {
            if(DEBUG) Log.v("Set_SaveAdBanner", "55" + " 네트워크로 파일을 받았다" + " b : " + b + ", b.lenth : " + b.length);

            FileSave(ctx, path, b);
          }

          if (isGetAllBannerImageExist(ctx)) {

            if(DEBUG) Log.e("ddd", "이미지 화면 표기 시작??");
            Set_AtdataAd(ctx);
          }

        } catch (Exception e) {

          Log.e("Set_SaveAdBanner", "Set_SaveAdBanner 22  에러 : " + e.getMessage());
        }
      }
    };

    if (isGetAllBannerImageExist(ctx)) {
      Set_AtdataAd(ctx);
    } else {

      for (int i = 0; i < len; i++) {

        String path = Get_AdViewImageName(i);

        if (!isGetFileExist(ctx, path)) {
          ImageView img = new ImageView(ctx);
          // The target file name rides on a throwaway ImageView's tag, so the one shared success
          // callback knows where to save each download.
          img.setTag(path);
          ImageDownloader.download(adview_data.get(i).url, img, success_callback);
        }
      }
    }
  }

  /**
   * Decodes the saved bytes and sets them as the view's background, centered. Missing or
   * undecodable data hides both the image and its parent, but isAlwaysView forces the parent back
   * to visible. Errors are ignored.
   */
  private void Set_ImageBitmap(Context ctx, ImageView imgView, String path) {

    byte[] val = FileRead(ctx, path);
    
    try{
      
      View parentView = (View) imgView.getParent();
      
      if (val != null) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(val, 0, val.length);
        
        if (bitmap != null) {
          imgView.setScaleType(ImageView.ScaleType.CENTER);
          imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
          imgView.setVisibility(View.VISIBLE);
          parentView.setVisibility(View.VISIBLE);

        }else{
          imgView.setVisibility(View.GONE);
          parentView.setVisibility(View.GONE);
        }
        
      }else{
        imgView.setVisibility(View.GONE);
        parentView.setVisibility(View.GONE);
      }
      
      if(isAlwaysView) parentView.setVisibility(View.VISIBLE);
      
      
    }catch(Exception e){}
  }
  
  /**
   * An unset value reads as "A".
   */
  public static String FileRead_Shared_Ad_Type(Context ctx) { // Shared 로부터 데이터를 읽어온다.

    SharedPreferences prefs = ctx.getSharedPreferences(AD_TYPE_FILE, 0);
    return prefs.getString("data1", "A");
  }  
  
  /**
   * Null or empty values are ignored and the previous type is kept. commit writes synchronously,
   * but only instances constructed afterwards read the new type.
   */
  public static void FileSave_Shared_Ad_Type(Context ctx, String val) { // Shared 로 데이터를 저장한다.

    Log.e("", "FileSave_Shared_Ad_Type val : " + val);

    if(val == null || val.length() == 0)
      return;

    SharedPreferences p = ctx.getSharedPreferences(AD_TYPE_FILE, 0);
    SharedPreferences.Editor e1 = p.edit();
    e1.putString("data1", val);
    e1.commit();
  }
  
  /**
   * Does nothing while a chain is running, and does nothing while any banner file is missing.
   */
  public void startAd(final Context ctx){
    
    if(!isRun){
      
      if (isGetAllBannerImageExist(ctx)) {
        
        if(DEBUG) Log.v("onCreateAd","startAd url :  잉? 여기 들어오남??");
        
        Set_AtdataAd(ctx);

      }      
    }
    
  }
  
  /**
   * Only clears the flag. The pending runnable stops at its next tick, and the views keep whatever
   * they last showed.
   */
  public void stopAd(final Context ctx){
    
    isRun = false;
  }
  
  /**
   * Stops the rotation and destroys the AdView, if one was created, dropping the reference.
   */
  public void destoryAd(){
    isRun = false;
    if(AdamAdView != null){
      AdamAdView.destroy();
      AdamAdView = null;
    }
  }

  /**
   * Sizes the buffer from available(), then loops because read may return fewer bytes than
   * requested. If the file can't be opened, the error is logged and null is returned, which
   * Set_ImageBitmap treats as a missing banner.
   */
  public static byte[] FileRead(Context ctx, String fileName) {
    byte[] read_data = null; // 리턴할 데이타.
    BufferedInputStream bis = null;
    FileInputStream inputFile = null;

    try {

      inputFile = ctx.openFileInput(fileName);
      bis = new BufferedInputStream(inputFile);
      read_data = new byte[inputFile.available()];
      int read_len = 0, n;
      while (read_len < read_data.length && (n = bis.read(read_data, read_len, read_data.length - read_len)) != -1) {
        read_len += n;
      }

    } catch (Exception e) {
      Log.e("FileRead", "FileRead : fileName : " + fileName + ", " + e.getMessage());
    } finally {

      try {
        bis.close();
        inputFile.close();

      } catch (Exception e1) {
        Log.e("FileRead", "FileRead finally : fileName : " + fileName + ", " + e1.getMessage());
      }
    }

    return read_data;
  }

  /**
   * MODE_PRIVATE replaces any existing file rather than appending, and closing the buffered stream
   * flushes the data. Errors are only logged, so callers can't tell a save failed; the existence
   * check looks only at the name.
   */
  public static void FileSave(Context ctx, String fileName, byte[] output_data) {

    FileOutputStream outFile = null;
    BufferedOutputStream bos = null;

    try {
      outFile = ctx.openFileOutput(fileName,Context.MODE_PRIVATE);
      bos = new BufferedOutputStream(outFile);
      bos.write(output_data);

    } catch (Exception e) {
      Log.v("FileSave", "FileSave  error : " + e.getMessage());
    } finally {
      try {
        bos.close();
        outFile.close();
      } catch (Exception e1) {
        Log.v("FileSave", "FileSave finally : fileName : " + fileName + ", " + e1.getMessage());        
      }
    }
  }
}
