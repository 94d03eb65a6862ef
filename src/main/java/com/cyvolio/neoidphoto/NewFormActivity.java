/*
 * Builds a custom photo specification from a form and then starts capturing a photo for it.
 * Confirming, by button or Enter, parses name, width, height, file size and DPI, converts width
 * and height to pixels for the chosen unit, caps them at 1000 pixels and inserts a local entry
 * into the shared RegPhotoList. A popup then offers camera or album, and the activity result
 * forwards the image path, target pixel size and size limit to ClipActivity. Target size and
 * camera path are saved and restored with the instance state, so they survive the activity being
 * recreated while another app is in front.
 */
package com.cyvolio.neoidphoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.neo.data.RegPhotoList;
import com.cyvolio.neo.entity.SalesInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewFormActivity extends Activity{
    
    /**
     * Unit menu, built on first open and reused afterwards.
     */
    private PopupWindow mRightToUnitPopupWindow;
    /**
     * One of the UNIT_ constants; set to pixels on create, changed only from the unit menu, and
     * used to pick the conversion in handleconfirm.
     */
    private int mCurUnit;
    private static final int UNIT_PIXEL = 0;
    private static final int UNIT_INCH = 1;
    private static final int UNIT_CM = 2;
    private static final int RESULT_LOAD_IMAGE = 1;
    private static final int RESULT_OPEN_CAMERA = 2;
    /**
     * Replaced by the DPI field on every confirm, even in pixel mode, where the menu hides that
     * row, so an empty or non-integer DPI blocks confirming in any unit.
     */
    private int mDpi = 300;
    private static final String TAG = "NewFormActivity";
    /**
     * Source picker popup and its root view, built once in ShowPickImageWnd.
     */
    private PopupWindow mGetSrcImgPopWindow = null;
    private View m_popWndLayout = null;
    /**
     * Target size in whole pixels from the last accepted confirm, sent to ClipActivity.
     */
    private int m_nPhotoTypeWidth = 0;
    private int m_nPhotoTypeHeight = 0;
    /**
     * Name and summary text shown in the source picker.
     */
    private String mNameString;
    private String mCommentString;
    /**
     * Fixed file the camera writes to, so each shot overwrites the last.
     */
    private String m_strCameraCacheFilePath;
    /**
     * Upper file size limit, rounded from the size field; the summary text labels it in KB.
     */
    private int mPhotoSize = 0;
    
    
    /**
     * Enter on key down moves focus from name to width, height, then size. On size or DPI it
     * confirms. Any such key down is consumed, even in fields not listed.
     */
    OnKeyListener keyListener = new OnKeyListener() {
         
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) { 
            boolean bCatched = false;
            // Only the down event is consumed; the matching up event, and every other key, return
            // false and reach the view as usual.
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                
                if (v.getId() == R.id.new_form_name) 
                    findViewById(R.id.new_form_width).requestFocus();
                else if (v.getId() == R.id.new_form_width) 
                    findViewById(R.id.new_form_height).requestFocus();
                else if (v.getId() == R.id.new_form_height) 
                    findViewById(R.id.new_form_size).requestFocus();
                else if (v.getId() == R.id.new_form_dpi)
                    handleconfirm();
                else if (v.getId() == R.id.new_form_size)
                    handleconfirm();
                    
                bCatched = true;
            }
            return bCatched;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_form);
        
        mCurUnit = UNIT_PIXEL;
        
        Button backButton = (Button) findViewById(R.id.new_form_back_button);
        backButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        Button okButton = (Button) findViewById(R.id.new_form_OK_button);
        okButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                handleconfirm();
            }
        });
  

        TextView unitButton = (TextView) findViewById(R.id.new_form_unit_button);
        unitButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showRightTopPopMenu();
            }
        });
        
        EditText nameEditText = (EditText) findViewById(R.id.new_form_name);
        nameEditText.setOnKeyListener(keyListener);
        
        EditText widthEditText = (EditText) findViewById(R.id.new_form_width);
        widthEditText.setOnKeyListener(keyListener);
        
        EditText heightEditText = (EditText) findViewById(R.id.new_form_height);
        heightEditText.setOnKeyListener(keyListener);
        
        EditText sizeEditText = (EditText) findViewById(R.id.new_form_size);
        sizeEditText.setOnKeyListener(keyListener);
        
        EditText dpiEditText = (EditText) findViewById(R.id.new_form_dpi);
        dpiEditText.setOnKeyListener(keyListener);
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    
    /**
     * Stops with a toast at the first failing check: bad input, a side over 1000 pixels, or a name
     * RegPhotoList reports as taken. Only a fully accepted form opens the source picker.
     */
    private void handleconfirm()
    {
        EditText widthEditText = (EditText) findViewById(R.id.new_form_width);
        EditText heightEditText = (EditText) findViewById(R.id.new_form_height);
        EditText sizeEditText = (EditText) findViewById(R.id.new_form_size);
        EditText nameEditText = (EditText) findViewById(R.id.new_form_name);
        EditText dpiEditText = (EditText) findViewById(R.id.new_form_dpi);
        
        String widthString = widthEditText.getText().toString().trim();
        String heightString = heightEditText.getText().toString().trim();
        String sizeString = sizeEditText.getText().toString().trim();
        mNameString = nameEditText.getText().toString().trim();
        
        // Not trimmed like the other fields, so a space around the DPI makes parseInt throw and
        // the form is rejected; a decimal DPI such as 72.5 is rejected the same way.
        String dpiString = dpiEditText.getText().toString();
        
        double width;
        double height;
        double size;
        
        try{
            width = Double.parseDouble(widthString);
            height = Double.parseDouble(heightString);
            size = Double.parseDouble(sizeString);
            mDpi = Integer.parseInt(dpiString);
            // Zero or negative numbers, DPI included, and an empty name are rejected. Unparsable or
            // empty numbers reach the catch and get the same message.
            if (width <= 0.0 || height <= 0.0 || size <= 0.0 || mDpi <= 0 || mNameString.length() < 1)
            {
                Toast.makeText(NewFormActivity.this, "输入值非法！", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception ex){
            Toast.makeText(NewFormActivity.this, "输入值非法！", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
            return;
        }
        
        if(mCurUnit == UNIT_PIXEL)
        {
            // Pixel input is rounded half to even: 2.5 becomes 2 and 3.5 becomes 4.
            width = Math.rint(width);
            height = Math.rint(height);
        }
        else if (mCurUnit == UNIT_INCH) //英寸
        {
            // Inches times DPI: 1.5 inches at 300 DPI is 450 pixels.
            width = width * mDpi;
            height = height * mDpi;
        }
        else if (mCurUnit == UNIT_CM)  //厘米
        {
            // The factor converts centimeters to inches: 3.5 cm at 300 DPI is about 413.39 pixels.
            width = width * mDpi * 0.393700787401575; 
            height = height * mDpi * 0.393700787401575;
        }
        
        {
            // Adding 0.49 before rounding pushes any fraction of 0.01 or more up: 413.39 becomes
            // 414, while a whole 450 stays 450.
            m_nPhotoTypeWidth = (int)Math.round(width + 0.49);
            m_nPhotoTypeHeight = (int)Math.round(height + 0.49);
            // Size is rounded to the nearest integer, so 29.6 becomes 30 and 0.3 passes the
            // earlier check but becomes 0.
            mPhotoSize = (int)Math.round(size);
        }
        
        // The limit applies in pixels after conversion; the message turns it back into the chosen
        // unit, for example at 300 DPI 3.33 inches or 8.47 cm.
        if (m_nPhotoTypeHeight > 1000 || m_nPhotoTypeWidth > 1000) // 不能超过1000
        {
            String limitsString = "1000像素";
            if(mCurUnit == UNIT_CM){
                // 2540 is 1000 pixels times 2.54 cm per inch, so dividing by DPI gives the limit
                // in centimeters.
                limitsString = String.format("%.2f 厘米", 2540 / (double)mDpi );
            }else if(mCurUnit == UNIT_INCH){
                limitsString = String.format("%.2f 英寸", 1000 / (double)mDpi );
            }
            Toast.makeText(NewFormActivity.this, "图片的宽度和高度不能够大于" + limitsString,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        
        {
            // The new entry is marked local and described by a summary that is also shown in the
            // source picker.
            SalesInfo salesInfo = new SalesInfo();
            salesInfo.setNameString(mNameString);
            salesInfo.setMaxSize(mPhotoSize);
            salesInfo.setWidth(m_nPhotoTypeWidth);
            salesInfo.setHeight(m_nPhotoTypeHeight);
            salesInfo.setIsLocal(true);
            mCommentString = "照片宽度: " + m_nPhotoTypeWidth + "像素,\n" +
                             "照片高度：" + m_nPhotoTypeHeight + "像素，\n" +
                             "文件大小： 小于" + mPhotoSize + "KB";
            salesInfo.setCommentString(mCommentString); 
            Date nowDate = new Date(); //获取当前时间
            // The serial is the current local time as 14 digits, year through second, so two
            // entries made in the same second share it.
            SimpleDateFormat   dFormat=new   SimpleDateFormat("yyyyMMddHHmmss"); 
            String  serialString=dFormat.format(nowDate);
            salesInfo.setSerialNOString(serialString);
                      
            // A result of 1 is treated as a name already in the list; any other result moves on to
            // choosing a source.
            if (RegPhotoList.getInstance().insertLocalItem(salesInfo, 0) == 1)
            {
                Toast.makeText(NewFormActivity.this, "规格名称已经存在！",
                        Toast.LENGTH_SHORT).show();
                return;
            } 
            else
                ShowPickImageWnd();//选择图片来源
        }
    }
    
    /**
     * Drops the unit menu below the unit button. The window takes the button's width and 12/5 of
     * its height, so a 50 pixel button gives a 120 pixel tall menu; the sizes are read on the
     * first open only.
     */
    protected void showRightTopPopMenu() {

        if (mRightToUnitPopupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.new_form_unit_popwnd, null);

            //点击别的区域，可以关闭弹出窗口
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching the menu's background dismisses it; returning false leaves the
                    // touch for normal click handling.
                    if (mRightToUnitPopupWindow.isShowing()) {
                        mRightToUnitPopupWindow.dismiss();
                    }
                    return false;
                }
            });

            // Switching unit relabels the fields and shows the DPI row only for inches and
            // centimeters; numbers already typed are kept as they are, not converted.
            OnClickListener popupOnClickListener = new OnClickListener() {
                public void onClick(View v) {
                    
                    TextView widthTextView = (TextView) findViewById(R.id.new_form_width_unit);
                    TextView heightTextView = (TextView) findViewById(R.id.new_form_height_unit);
                    TextView unitButton = (TextView) findViewById(R.id.new_form_unit_button);
                    LinearLayout DPISetLayout = (LinearLayout) findViewById(R.id.new_form_dpi_row);
                    if (v.getId() == R.id.popwnd_unit_pixel) {
                        widthTextView.setText("像素");
                        heightTextView.setText("像素");
                        unitButton.setText("单位：像素");
                        DPISetLayout.setVisibility(View.GONE);
                        mCurUnit = UNIT_PIXEL;
                    }else if(v.getId() == R.id.popwnd_unit_inch){
                        widthTextView.setText("英寸");
                        heightTextView.setText("英寸");
                        unitButton.setText("单位：英寸");
                        DPISetLayout.setVisibility(View.VISIBLE);
                        mCurUnit = UNIT_INCH;
                    }else if(v.getId() == R.id.popwnd_unit_CM){
                        widthTextView.setText("厘米");
                        heightTextView.setText("厘米");
                        unitButton.setText("单位：厘米");
                        DPISetLayout.setVisibility(View.VISIBLE);
                        mCurUnit = UNIT_CM;
                    }
                    mRightToUnitPopupWindow.dismiss();
                }
            };

            TextView buttonpixel = (TextView) popupView.findViewById(R.id.popwnd_unit_pixel);
            TextView buttoninch = (TextView) popupView.findViewById(R.id.popwnd_unit_inch);
            TextView buttoncm = (TextView) popupView.findViewById(R.id.popwnd_unit_CM);
            buttonpixel.setOnClickListener(popupOnClickListener);
            buttoninch.setOnClickListener(popupOnClickListener);
            buttoncm.setOnClickListener(popupOnClickListener);

            popupView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRightToUnitPopupWindow.dismiss();
                }
            });
            TextView unitButton = (TextView) findViewById(R.id.new_form_unit_button);
            //设置PopupWindow的大小
            mRightToUnitPopupWindow = new PopupWindow(popupView, unitButton.getWidth(), unitButton.getHeight()*12/5);
            mRightToUnitPopupWindow.setOutsideTouchable(true);
        }

        // The same window is reused on later opens, so the menu keeps the size it got on its first
        // open.
        mRightToUnitPopupWindow.showAsDropDown(findViewById(R.id.new_form_unit_button));
    }
    
    /**
     * Shows a full-screen, focusable chooser between camera, album and cancel; any choice, or a
     * tap on the backdrop, dismisses it.
     */
    public void ShowPickImageWnd()
    {
        if (mGetSrcImgPopWindow == null)
        {
            m_popWndLayout = getLayoutInflater().inflate(R.layout.layout_getsrcimage_popupwnd, null);
            mGetSrcImgPopWindow = new PopupWindow(m_popWndLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mGetSrcImgPopWindow.setBackgroundDrawable(dw);
            m_popWndLayout .setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    
                    mGetSrcImgPopWindow.dismiss();
                }
            });
            
            Button cameraBtn = (Button) m_popWndLayout.findViewById(R.id.btn_camero);
            Button albumBtn = (Button) m_popWndLayout.findViewById(R.id.btn_photoalbum);
            Button cancelBtn = (Button) m_popWndLayout.findViewById(R.id.btn_cancel);
            
            cameraBtn .setOnClickListener(new OnClickListener() {               
                @Override
                public void onClick(View arg0) {
                    GetImageFromCamera();
                    mGetSrcImgPopWindow .dismiss();
                }
            });
            
            albumBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    GetImageFromAlbum();
                    mGetSrcImgPopWindow .dismiss();
                }
            });
            
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    mGetSrcImgPopWindow .dismiss();
                }
            });
        }
        // Texts are refreshed on every show, since name and summary change with each confirm while
        // the window is built once.
        TextView textView = (TextView) m_popWndLayout.findViewById(R.id.textView);
        textView.setText(mNameString);
        TextView textView1 = (TextView) m_popWndLayout.findViewById(R.id.textView3);
        textView1.setText(mCommentString);
        mGetSrcImgPopWindow.showAtLocation((View) findViewById(R.id.new_form_layout),Gravity.CENTER, 0, 0);
    }
    
    public void GetImageFromAlbum()
    {
        // The picked image comes back in onActivityResult under RESULT_LOAD_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK,  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }
    
    public void GetImageFromCamera() 
    {
        // Does nothing, and shows no message, when external storage is not mounted.
        String state = Environment.getExternalStorageState();
        // 判断sd卡是否准备好
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String strSDPath = Environment.getExternalStorageDirectory().getPath() + "/";
            File file = new File(strSDPath + "NeoIDPhoto"); // 指定文件存储路径
            // mkdirs returns false when the folder already exists; that result is ignored.
            file.mkdirs(); // 创建文件夹
            m_strCameraCacheFilePath =   strSDPath + "NeoIDPhoto/CameraCacheImage.jpg";
    
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
            // With EXTRA_OUTPUT the camera writes the full image to the given file, which is why
            // the camera branch of onActivityResult reads the stored path instead of the returned
            // data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_strCameraCacheFilePath))); // 指定图片存储路径
            startActivityForResult(intent,RESULT_OPEN_CAMERA); // 设置返回码，用于文件调用相机拍摄
        }
    }
    
    /**
     * The camera or album may be in front when the system kills this process. The result then
     * reaches a new instance, which gets the camera file and target size back here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("strCameraCacheFilePath", m_strCameraCacheFilePath);
        outState.putInt("nDesWidth", m_nPhotoTypeWidth);
        outState.putInt("nDesHeight", m_nPhotoTypeHeight);
        outState.putInt("nMaxFileSize", mPhotoSize);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getString gives null if no path was ever stored; the ints default to 0.
        m_strCameraCacheFilePath = savedInstanceState.getString("strCameraCacheFilePath");
        m_nPhotoTypeWidth = savedInstanceState.getInt("nDesWidth");
        m_nPhotoTypeHeight = savedInstanceState.getInt("nDesHeight");
        mPhotoSize = savedInstanceState.getInt("nMaxFileSize");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: the returned URI is resolved to a file path through the MediaStore DATA
        // column, since ClipActivity is given a file path.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            // Get the Image from data
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            
            // Get the cursor. No cursor, no row or no DATA column means nothing is opened.
            Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
            if (cursor == null)
                return;
            // Move to first row
            boolean bHasRow = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = bHasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null)
                return;
            
            //启动图片编辑对话框
            Intent intent = new Intent(this , ClipActivity.class);
            intent.putExtra("strImageFilePath", picturePath);
            intent.putExtra("nDesWidth", m_nPhotoTypeWidth);
            intent.putExtra("nDesHeight", m_nPhotoTypeHeight);
            intent.putExtra("nMaxFileSize", mPhotoSize);
            // No lower size bound is requested from this form.
            intent.putExtra("nMinFileSize", 0);
            // Tells ClipActivity which source the path came from.
            intent.putExtra("bComeFromCamera", false);
            startActivity(intent);
        }
        else if(requestCode == RESULT_OPEN_CAMERA && resultCode == RESULT_OK) //来自照相机
        {
            //启动图片编辑对话框
            Intent intent = new Intent(this , ClipActivity.class);
            // Camera result: data is not checked, because the image is read from the path passed
            // as EXTRA_OUTPUT.
            intent.putExtra("strImageFilePath",  m_strCameraCacheFilePath);
            intent.putExtra("nDesWidth", m_nPhotoTypeWidth);
            intent.putExtra("nDesHeight", m_nPhotoTypeHeight);
            intent.putExtra("nMaxFileSize", mPhotoSize);
            intent.putExtra("nMinFileSize", 0);
            intent.putExtra("bComeFromCamera", true);
            startActivity(intent); 
        }
    }
}
