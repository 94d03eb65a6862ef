/*
 * Lists photo specifications from RegPhotoList, lets the user pick one, obtains a source image
 * from the camera or the gallery, and passes its path with the chosen spec's size and file-size
 * limits to ClipActivity. A tap on a row or on its button copies that spec into the m_n fields and
 * mSel strings, then opens the source-picker popup. onActivityResult later reads those fields, so
 * they must be set before the camera or gallery returns, and onSaveInstanceState keeps them across
 * process death. The first camera tap goes through a one-time capture guide whose flag lives in
 * shared preferences. Local specs can be deleted by long press, and a top-right menu refreshes the
 * list from a server through the handler or opens feedback, the guide or the about page.
 */
package com.cyvolio.neoidphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.cyvolio.neo.data.RegPhotoList;
import com.cyvolio.neo.entity.SalesInfo;

import java.io.File;
import java.util.List;

public class RegListActivity extends Activity
{

    /**
     * Preferences file holding the "isFirstClick" flag, which decides whether the capture guide
     * appears before the first camera launch.
     */
    private static final String SHAREDPREFERENCES_NAME = "com.cyvolio.neo.captureguid.pref";
    private static final String TAG = "RegListActivity";
    /**
     * Set by GetImageFromCamera from the stored flag and read by StartCamera, so that closing the
     * guide can launch the camera once even though it passes bFlag false.
     */
    private boolean isFirstClickCamera = false;

    /**
     * Current spec list. ListView positions index straight into it, and the field is replaced on
     * resume, on a successful refresh and after a delete from a row button.
     */
    private List<SalesInfo> mRegList;

    private static final int RESULT_LOAD_IMAGE = 1;//从图库里加载
    private static final int RESULT_OPEN_CAMERA = 2;//从相机里加载
    /**
     * Request code for loadRegListFromServer, matched in the handler; arg1 0 means success with
     * the list in obj, and -1 means a network failure.
     */
    private static final int MSG_LOAD_LIST_2 = 1002;
    /**
     * Popups and their layouts are created on first show and reused afterwards.
     */
    private PopupWindow mGetSrcImgPopWindow = null;//选择获取图片方式窗口
    private View m_popWndLayout = null;
    private PopupWindow mCaptureGuideWindow = null;
    private View m_CaptureGuideWndLayout = null;
    /**
     * Width and height of the chosen spec, sent to ClipActivity as nDesWidth and nDesHeight; they
     * stay 0 until a spec is chosen or restored.
     */
    private int m_nPhotoTypeWidth = 0;
    private int m_nPhotoTypeHeight = 0;
    /**
     * Defaults passed to ClipActivity until a row or its button copies an entry's own limits.
     */
    private int m_nMaxPhotoFileSize = 10;
    private int m_nMinPhotoFileSize = 0;
    /**
     * Camera output path set in StartCamera and read when the camera returns; it is saved in the
     * instance state because that return may reach a new instance.
     */
    private String m_strCameraCacheFilePath;

    private PopupWindow mRightToPopupWindow = null;

    private MyAdapter mMyAdapter = null;

    /**
     * Name and comment of the selected spec, written into the picker popup each time it opens.
     */
    private String mSelNameString;

    private String mSelCommentString;

    FeedbackAgent m_FeedBackAgent = null;


    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
     * may touch the adapter and show toasts.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_LOAD_LIST_2: {
                // The list is swapped only on success. Because the adapter reads mRegList
                // directly, notifyDataSetChanged then redraws from the new list; any arg1 other
                // than 0 or -1 shows nothing.
                if (msg.arg1 == 0) {
                    // Unchecked cast, so obj must really be a List of SalesInfo when arg1 is 0.
                    mRegList = (List<SalesInfo>) msg.obj;
                    mMyAdapter.notifyDataSetChanged();
                    Toast.makeText(RegListActivity.this, "刷新成功！", Toast.LENGTH_SHORT).show();

                } else if (msg.arg1 == -1) {
                    Toast.makeText(RegListActivity.this, "无法连接到网络，更新失败！", Toast.LENGTH_SHORT).show();
                }
            }
            default:
                break;
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_guy_list);
        // Loaded before the adapter is attached, since getCount reads mRegList as soon as
        // setAdapter runs.
        mRegList = RegPhotoList.getInstance().getRegList(this);
        mMyAdapter = new MyAdapter(this);
        ListView listView = (ListView) findViewById(R.id.guy_sales_list);
        listView.setAdapter(mMyAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3)
            {
                // arg2 is the row position. The spec is copied into the fields before
                // ShowPickImageWnd, which shows its name and comment; its buttons lead to
                // onActivityResult, which sends these sizes on.
                m_nPhotoTypeHeight = mRegList.get(arg2).getHeight();
                m_nPhotoTypeWidth = mRegList.get(arg2).getWidth();
                m_nMaxPhotoFileSize = mRegList.get(arg2).getMaxSize();
                m_nMinPhotoFileSize = mRegList.get(arg2).getMinSize();
                mSelNameString = mRegList.get(arg2).getNameString();
                mSelCommentString = mRegList.get(arg2).getCommentString();
                ShowPickImageWnd();
            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                final SalesInfo itemInfo  = mRegList.get(position);
                // Only specs flagged local can be deleted. For other specs the long press is still
                // consumed and nothing happens.
                if (itemInfo.getIsLocal())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegListActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("将删除自定义规格：" + itemInfo.getNameString() + ", 是否确认删除？");

                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            RegPhotoList.getInstance().deleteLocalItem(itemInfo);
                            mMyAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

                // Returning true marks the long press as handled, so the item click listener does
                // not also fire.
                return true;
            }

        });
        TextView newFormBtn = (TextView) findViewById(R.id.bottom_button);
        newFormBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "id_createreg");

                Intent intent = new Intent();
                intent.setClass(RegListActivity.this, NewFormActivity.class);
                startActivity(intent);
            }
        });

        Button rightTopMenuBtn = (Button) findViewById(R.id.list_option_button);
        rightTopMenuBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showRightTopPopMenu();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloaded on every resume so that a spec created in NewFormActivity shows up on return.
        mRegList = RegPhotoList.getInstance().getRegList(this);
        mMyAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the menu popup once and sizes it from the option button: 2.5 times its width and 28/9
     * times its height, using integer division. A 48 by 36 px button gives 240/2 = 120 by 1008/9 =
     * 112 px.
     */
    protected void showRightTopPopMenu()
    {
        if (mRightToPopupWindow == null)
        {
            View popupView = LayoutInflater.from(this).inflate(R.layout.list_page_popupwnd, null);
            // A touch on the popup root closes it if it is showing; returning false leaves the
            // event unconsumed.
            popupView.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {

                    if (mRightToPopupWindow.isShowing())
                    {
                        mRightToPopupWindow.dismiss();
                    }
                    return false;
                }
            });

            View.OnClickListener itemListener = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (v.getId() == R.id.list_item_fresh) {
                        MobclickAgent.onEvent(v.getContext(), "id_menu_refresh");

                        // Asynchronous; the outcome arrives later as MSG_LOAD_LIST_2 on the
                        // handler, which swaps the list.
                        RegPhotoList.getInstance().loadRegListFromServer(RegListActivity.this, handler, MSG_LOAD_LIST_2);
                    }
                    else if (v.getId() == R.id.list_item_feedback)
                    {
                        MobclickAgent.onEvent(v.getContext(), "id_menu_feedback");
                        m_FeedBackAgent = new FeedbackAgent(v.getContext());
                        m_FeedBackAgent.startFeedbackActivity();


                    }
                    else if (v.getId() == R.id.list_item_captureguide)
                    {
                        MobclickAgent.onEvent(v.getContext(), "id_menu_captureguide");
                        ShowCaptureGuideWnd();
                    }
                    else if (v.getId() == R.id.list_item_about)
                    {
                        MobclickAgent.onEvent(v.getContext(), "id_menu_about");
                        Intent intent = new Intent(v.getContext(),AboutActivity.class);
                        startActivity(intent);
                    }

                    // Every menu choice closes the popup, including the ones that start another
                    // activity.
                    mRightToPopupWindow.dismiss();

                }
            };
            TextView btnFresh = (TextView) popupView.findViewById(R.id.list_item_fresh);
            TextView btnCaptureGuide = (TextView) popupView.findViewById(R.id.list_item_captureguide);
            TextView btnAbout = (TextView) popupView.findViewById(R.id.list_item_about);
            TextView btnFeedback = (TextView) popupView.findViewById(R.id.list_item_feedback);
            btnFresh.setOnClickListener(itemListener);
            btnCaptureGuide.setOnClickListener(itemListener);
            btnAbout.setOnClickListener(itemListener);
            btnFeedback.setOnClickListener(itemListener);

            popupView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    mRightToPopupWindow.dismiss();
                }

            });

            // getWidth and getHeight are non-zero only after layout. The size is fixed when the
            // popup is first created and is not recomputed on later opens.
            mRightToPopupWindow = new PopupWindow(popupView, findViewById(R.id.list_option_button).getWidth() * 5 / 2,
                    findViewById(R.id.list_option_button).getHeight() * 28 / 9);
            mRightToPopupWindow.setOutsideTouchable(true);
        }

        mRightToPopupWindow.showAsDropDown(findViewById(R.id.list_option_button));
    }

    /**
     * Builds a full-screen, focusable popup on first use. On each call it rewrites the name and
     * comment, because the same layout is reused for whichever spec was chosen last.
     */
    public void ShowPickImageWnd()
    {
        if(mGetSrcImgPopWindow == null)
        {
            m_popWndLayout = getLayoutInflater().inflate(R.layout.layout_getsrcimage_popupwnd, null);

            mGetSrcImgPopWindow = new PopupWindow(m_popWndLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            // Transparent background, so only the inflated layout's own drawing shows over the
            // list.
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

            mGetSrcImgPopWindow.setBackgroundDrawable(dw);

            // A tap on the layout outside the buttons closes the picker.
            m_popWndLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mGetSrcImgPopWindow.dismiss();
                }
            });

            Button cameraBtn = (Button) (m_popWndLayout.findViewById(R.id.btn_camero));
            Button albumBtn = (Button) (m_popWndLayout.findViewById(R.id.btn_photoalbum));
            Button cancelBtn = (Button) (m_popWndLayout.findViewById(R.id.btn_cancel));

            cameraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // GetImageFromCamera may show the capture guide instead of opening the camera
                    // straight away.
                    GetImageFromCamera();
                    mGetSrcImgPopWindow.dismiss();
                }
            });
            albumBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    GetImageFromAlbum();
                    mGetSrcImgPopWindow.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mGetSrcImgPopWindow.dismiss();
                }
            });
        }

        TextView textView = (TextView) m_popWndLayout.findViewById(R.id.textView);
        textView.setText(mSelNameString);
        TextView textView1 = (TextView) m_popWndLayout.findViewById(R.id.textView3);
        textView1.setText(mSelCommentString);
        // The list view serves only as the anchor that gives the popup a window; the popup is
        // centred on screen.
        mGetSrcImgPopWindow.showAtLocation((View) findViewById(R.id.guy_sales_list), Gravity.CENTER, 0, 0);
    }

    /**
     * The guide's root has an empty click listener, so taps on the backdrop are swallowed rather
     * than closing it. Only the button closes the guide, and it then calls StartCamera(false).
     */
    public void ShowCaptureGuideWnd()
    {
        if(mCaptureGuideWindow == null)
        {
            m_CaptureGuideWndLayout = getLayoutInflater().inflate(R.layout.layout_capture_guide, null);

            mCaptureGuideWindow = new PopupWindow(m_CaptureGuideWndLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

            mCaptureGuideWindow.setBackgroundDrawable(dw);

            m_CaptureGuideWndLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });

            Button cancelBtn = (Button) (m_CaptureGuideWndLayout.findViewById(R.id.layout_capture_guide_iknow));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mCaptureGuideWindow.dismiss();
                    // With bFlag false, the camera opens only while isFirstClickCamera is true,
                    // which is the case when the guide came from the first camera tap. When the
                    // guide is opened from the menu after the flag was cleared, closing it opens
                    // nothing.
                    StartCamera(false);
                }
            });
        }

        mCaptureGuideWindow.showAtLocation((View) findViewById(R.id.guy_sales_list), Gravity.CENTER, 0, 0);

    }

    /**
     * Opens the gallery picker; the result returns to onActivityResult under RESULT_LOAD_IMAGE.
     */
    public void GetImageFromAlbum()
    {
        MobclickAgent.onEvent(this, "id_imagepool");

        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    /**
     * 调用系统相机拍照
     */
    private void StartCamera(boolean bFlag)
    {
        // bFlag true forces the camera, and otherwise only the pending first-tap flag allows it.
        // The flag is cleared first so that a later close of the guide does not launch the camera
        // again.
        if(bFlag || isFirstClickCamera)
        {
            isFirstClickCamera = false;
            // 判断外部存储是否可用
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                // 创建文件保存路径
                String strSDPath = Environment.getExternalStorageDirectory().getPath() + "/";

                // 创建目录
                File file = new File(strSDPath +"NeoIDPhoto");
                // The result is ignored; an existing directory is fine. If storage is not mounted,
                // this whole branch is skipped and the user sees nothing.
                file.mkdirs();

                // 拍照的文件名
                m_strCameraCacheFilePath = strSDPath + "NeoIDPhoto/" + "CameraCacheImage.jpg";

                // 调起相机的Intent
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is fixed, so each capture overwrites the previous cache image at
                // the same path that onActivityResult reads.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_strCameraCacheFilePath)));
                startActivityForResult(intent, RESULT_OPEN_CAMERA);
            }
        }
    }

    public void GetImageFromCamera()
    {
        MobclickAgent.onEvent(this, "id_camero");

        // A missing key reads as true, so on a fresh install the first camera tap shows the guide.
        SharedPreferences currCaptureGuidePref = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        isFirstClickCamera = currCaptureGuidePref.getBoolean("isFirstClick", true);
        if(isFirstClickCamera)
        {
            // 记录标识，第一点击保存
            SharedPreferences.Editor editor = currCaptureGuidePref.edit();
            editor.putBoolean("isFirstClick", false);
            // commit writes synchronously, so the flag is stored before the guide appears and the
            // guide shows only once, even if the process dies.
            editor.commit();

            ShowCaptureGuideWnd();
        }
        else
        {
            StartCamera(true);
        }

    }

    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK excludes a cancelled pick, and a null Intent carries no Uri to query.
        if(requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
        {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor;
            // Reads the file path from the media DATA column, since ClipActivity takes a path, not
            // a Uri. A null cursor, no row or no DATA column means nothing is opened.
            cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            if (cursor != null)
            {
                boolean bHasRow = cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Both checks are needed, because reading a cursor with no current row or with
                // column index -1 throws.
                String picturePath = bHasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                // Closed before the early return, so no exit path leaves the cursor open.
                cursor.close();
                if (picturePath == null)
                    return;

                Intent intent = new Intent(this, ClipActivity.class);
                intent.putExtra("strImageFilePath", picturePath);
                intent.putExtra("nDesWidth", m_nPhotoTypeWidth);
                intent.putExtra("nDesHeight", m_nPhotoTypeHeight);
                intent.putExtra("nMaxFileSize", m_nMaxPhotoFileSize);
                intent.putExtra("nMinFileSize", m_nMinPhotoFileSize);
                // Tells ClipActivity where the image came from; the camera branch below passes
                // true with the cached path.
                intent.putExtra("bComeFromCamera", false);
                startActivity(intent);
            }
        }//调相机
        else if(requestCode == RESULT_OPEN_CAMERA && resultCode == RESULT_OK)
        {
            Intent intent = new Intent(this, ClipActivity.class);
            intent.putExtra("strImageFilePath", m_strCameraCacheFilePath);
            intent.putExtra("nDesWidth", m_nPhotoTypeWidth);
            intent.putExtra("nDesHeight", m_nPhotoTypeHeight);
            intent.putExtra("nMaxFileSize", m_nMaxPhotoFileSize);
            intent.putExtra("nMinFileSize", m_nMinPhotoFileSize);
            intent.putExtra("bComeFromCamera", true);
            startActivity(intent);
        }


    }

    /**
     * The camera or album may be in front when the system kills this process. The result then
     * reaches a new instance, which gets the chosen spec back here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The spec's name and comment are not saved; only the values that onActivityResult
        // forwards to ClipActivity are kept.
        outState.putString("strCameraCacheFilePath", m_strCameraCacheFilePath);
        outState.putInt("nDesWidth", m_nPhotoTypeWidth);
        outState.putInt("nDesHeight", m_nPhotoTypeHeight);
        outState.putInt("nMaxFileSize", m_nMaxPhotoFileSize);
        outState.putInt("nMinFileSize", m_nMinPhotoFileSize);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The platform calls this before delivering a pending activity result, so onActivityResult
        // sees the restored path and sizes. getInt yields 0 for any key that is absent.
        m_strCameraCacheFilePath = savedInstanceState.getString("strCameraCacheFilePath");
        m_nPhotoTypeWidth = savedInstanceState.getInt("nDesWidth");
        m_nPhotoTypeHeight = savedInstanceState.getInt("nDesHeight");
        m_nMaxPhotoFileSize = savedInstanceState.getInt("nMaxFileSize");
        m_nMinPhotoFileSize = savedInstanceState.getInt("nMinFileSize");
    }

    /**
     * Reads mRegList from the activity instead of holding its own copy, so replacing that field
     * and calling notifyDataSetChanged is enough to redraw.
     */
    public class MyAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;


        public MyAdapter(Context context)
        {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return mRegList.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            // Returns nothing and id 0; the click handlers work from the position or the button
            // text and mRegList, not from these.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Listeners are attached once per inflated row view. Because recycled views later show
         * other specs, the handlers look up the spec by the button's current text rather than by a
         * captured position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.guy_list_item, null);

                holder.texttitle = (Button)convertView.findViewById(R.id.list_text_1);
                holder.texttitle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The first spec with an equal name wins. If none matches, the earlier
                        // selection is kept and the picker still opens with it.
                        String nameString = ((Button)v).getText().toString();
                        int i = 0;
                        for(i = 0; i<mRegList.size(); i++)
                        {
                            if(nameString.contentEquals(mRegList.get(i).getNameString()))
                            {
                                m_nPhotoTypeHeight = mRegList.get(i).getHeight();
                                m_nPhotoTypeWidth = mRegList.get(i).getWidth();
                                m_nMaxPhotoFileSize = mRegList.get(i).getMaxSize();
                                m_nMinPhotoFileSize = mRegList.get(i).getMinSize();
                                mSelNameString = mRegList.get(i).getNameString();
                                mSelCommentString = mRegList.get(i).getCommentString();
                                break;
                            }
                        }
                        ShowPickImageWnd();
                    }
                });

                holder.texttitle.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        // Same name lookup as the click handler, so the spec found is the one the
                        // recycled button is showing now.
                        String nameString = ((Button)v).getText().toString();
                        int pos = 0;
                        for(int i = 0; i<mRegList.size(); i++)
                        {
                            if(nameString.contentEquals(mRegList.get(i).getNameString()))
                            {
                                pos = i;
                                break;
                            }
                        }

                        final SalesInfo itemInfo  = mRegList.get(pos);
                        if (itemInfo.getIsLocal())
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegListActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("将删除自定义规格：" + itemInfo.getNameString() + ", 是否确认删除？");

                            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    RegPhotoList.getInstance().deleteLocalItem(itemInfo);
                                    // The list is reloaded after the delete, so getCount and the
                                    // rows match the store again.
                                    mRegList = RegPhotoList.getInstance().getRegList(RegListActivity.this);
                                    mMyAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        return true;
                    }
                });

                // The holder is stored as the tag so that a recycled view reuses its button and
                // listeners without calling findViewById.
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the text changes per position; the listeners attached at inflation rely on this
            // text to find the spec.
            holder.texttitle.setText(mRegList.get(position).getNameString());

            return convertView;
        }
    }
    /**
     * Caches the row's button for recycled views; getView fills it once per inflation.
     */
    public final class ViewHolder
    {
        public Button texttitle;
    }

}
