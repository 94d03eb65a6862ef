/*
 * Feeds ShareActivity's grid from a list of ShareGridInfo, inflating one cell per item with its
 * icon and label. A click on a cell becomes an analytics event plus the matching ShareActivity
 * share call. The context given to the constructor must be a ShareActivity, and setList must run
 * before the grid asks for views.
 */
package com.cyvolio.neoidphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShareGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShareGridInfo> list;
	
	private Context context;
	
	public void setList(List<ShareGridInfo> list) {
		// Keeps the caller's list itself rather than a copy.
		this.list = list;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ShareGridAdapter(Context c) {
		context = c;
	}

	@Override
	public int getCount() {
		// Throws if setList has not been called yet.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// An item's id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GridHolder gridHolder;
		// A newly inflated cell caches its child views in a holder stored as its tag. Recycled
		// cells take the holder back from the tag instead of looking the views up again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_grid_item, null);
			gridHolder = new GridHolder();
			gridHolder.appImage = (ImageView) convertView.findViewById(R.id.grid_item_imageView);
			gridHolder.appName = (TextView) convertView.findViewById(R.id.grid_item_textView);
			convertView.setTag(gridHolder);
			
			// The listener is attached once per inflated cell. It reads the label at click time,
			// so a recycled cell that now shows another item still calls the right share method.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					TextView textView = (TextView) view.findViewById(R.id.grid_item_textView);
					String strType = (String) textView.getText();

					// Matches the exact label text set in ShareActivity.onCreate. A label that
					// matches no branch does nothing, and the QQ branch records no analytics
					// event.
					if(strType.equals("微信好友"))
					{
						// 微信好友分享
						MobclickAgent.onEvent(view.getContext(),"id_share_weixinhaoyou");
						((ShareActivity)context).ShareToWeiXin(1);
					}
					else if(strType.equals("微信朋友圈"))
					{
						// 朋友圈分享
						MobclickAgent.onEvent(view.getContext(),"id_share_weixinfriend");
						((ShareActivity)context).ShareToWeiXin(2);
					}
					else if(strType.equals("邮件发送"))
					{
						// Email发送
						MobclickAgent.onEvent(view.getContext(),"id_share_email");
						((ShareActivity)context).ShareToEmail();
					}
					else if(strType.equals("新浪微博"))
					{
						// 新浪微博分享
						MobclickAgent.onEvent(view.getContext(),"id_share_sina");
						((ShareActivity)context).ShareToSinaWeibo();
					}
					else if(strType.equals("QQ空间"))
					{
						((ShareActivity)context).ShareToQQAlbum();
					}
					else if(strType.equals("更多"))
					{
						MobclickAgent.onEvent(view.getContext(),"id_share_more");
						((ShareActivity)context).ShareMore();
					}	
				}
			});
		} else {
			gridHolder = (GridHolder) convertView.getTag();
		}

		ShareGridInfo appInfo = list.get(position);
		// A null item leaves a recycled cell showing what it showed before.
		if (appInfo != null) {
			gridHolder.appName.setText(appInfo.getName());
			// The icon is set as the view's background, not as its image content.
			gridHolder.appImage.setBackgroundResource(appInfo.getIcon());
		}
		return convertView;
	}

	private class GridHolder {

		ImageView appImage;
		TextView appName;
	}

}
