/*
 * Supplies the rows of the main device list. Each row shows a device's kind, name and connection
 * state, a used or unused area, and a head marker on the row equal to
 * MainActivity.device_array_position. Rows 0 to 4 use their own layouts and all later rows share
 * one view type. Clicks are passed back to MainActivity with the row position. The adapter also
 * reads MainActivity's listview_reload to decide whether the marker animates.
 */
package com.zallavio;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Main_ListViewAdapter
    extends BaseAdapter {
	  /**
	   * Set by the constructor, but getView declares its own local context from the parent, which
	   * hides this field.
	   */
	  Context context;
	  int position;
	  private ArrayList<Device> device_list =  new ArrayList<Device>(); // ListViewItem 를 Add 할 ArrayList 생성
	  private ArrayList<View> view_array =  new ArrayList<View>();
	  
	  /**
	   * Keeps the caller's list reference, so changes to that list appear after
	   * notifyDataSetChanged().
	   */
	  public Main_ListViewAdapter(Context context, int textViewResourceId, ArrayList<Device> objects){
		  this.device_list = objects;
		  this.context = context;
	  }
	  
	  @Override
	  public int getCount() { // 얼마나 반복할것인지 (그니까 여기서는 리스트뷰에 나타낼 아이템 개수)
	    return device_list.size(); // 저장시킨 리스트뷰의 사이즈를 반환
	  }
	  
	  
	  @Override
	  public View getView(final int pos, View convertView, ViewGroup parent) { // 각각의 아이템에 대해서 뷰 설정
		  Context context = parent.getContext();
		  final View v;
	      if(convertView == null){//최초로 화면에 들어온 콘텐츠
	          LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	          
	          // Positions 0 to 4 each have their own layout. A recycled view is only handed back
	          // for a row of the same view type, so it keeps the matching layout.
	          switch (pos) {
				case 0:
			          v = inflater.inflate(R.layout.device_listview0, parent, false);
					break;
				case 1:
			          v = inflater.inflate(R.layout.device_listview1, parent, false);
					break;
				case 2:
			          v = inflater.inflate(R.layout.device_listview2, parent, false);
					break;
				case 3:
			          v = inflater.inflate(R.layout.device_listview3, parent, false);
					break;
				case 4:
			          v = inflater.inflate(R.layout.device_listview4, parent, false);
					break;
				default:
					v = convertView;
					break;
				}
	      }else{
	    	  v = convertView;
	      }

	      // These ids are looked up in every row layout, so each of the five layouts must contain
	      // all of them.
	      ImageView image = (ImageView) v.findViewById(R.id.device_listview_img);
		  ImageView color = (ImageView) v.findViewById(R.id.device_listview_color_img);
		  TextView nickname = (TextView) v.findViewById(R.id.listview_device_nickname);
		  TextView kind = (TextView)v.findViewById(R.id.listview_device_kind);
		  TextView state = (TextView) v.findViewById(R.id.listview_device_state);
		  ImageView line = (ImageView) v.findViewById(R.id.device_listview_line);	  
		  ImageView head = (ImageView) v.findViewById(R.id.device_listview_head);
		  LinearLayout list_layout = (LinearLayout) v.findViewById(R.id.list_layout);
		  LinearLayout used_true = (LinearLayout) v.findViewById(R.id.device_listview_used_true);
		  RelativeLayout used_false = (RelativeLayout) v.findViewById(R.id.device_listview_used_false);
	      
	      // Hidden first because a recycled view may come from the row that was selected before.
	      head.setVisibility(View.GONE);
	      if(((MainActivity)MainActivity.mainContext).device_array_position == pos){
	        	//여기서 Resizeanimation 객체 생성해서 애니매이션 효과 구현	
	    	ImageView img = (ImageView) v.findViewById(R.id.device_listview_head);
			// Converts dp to pixels: 5 dp on a density-3.0 screen gives 15 px, truncated to int; 0
			// dp is always 0.
			int from = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, v.getResources().getDisplayMetrics());
			int to = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, v.getResources().getDisplayMetrics());
	    	// During a reload the marker is shown without animation; otherwise it animates over
	    	// 500 ms, with the two sizes passed as (to, from).
	    	if(((MainActivity)MainActivity.mainContext).listview_reload){        		
	    	}else{
	        	ResizeAnimation_listview a = new ResizeAnimation_listview(img, to, from);
	        	a.setDuration(500);
	        	img.startAnimation(a);
	    	}
	    	img.setVisibility(View.VISIBLE);
	      }
	      // A kind outside 1 to 4 sets neither text nor image, so a recycled row keeps the
	      // previous device's kind.
	      if(this.device_list.get(pos).getKind()==1){
	    	  kind.setText(context.getString(R.string.tracker_string));
	    	  image.setImageResource(R.drawable.regi_tag);
	      }else if(this.device_list.get(pos).getKind()==2){
	    	  kind.setText(context.getString(R.string.tracker_string));
	    	  image.setImageResource(R.drawable.regi_card);
	      }else if(this.device_list.get(pos).getKind()==3){
	    	  kind.setText(context.getString(R.string.sos_string));
	    	  image.setImageResource(R.drawable.regi_sos);
	      }else if(this.device_list.get(pos).getKind()==4){
	    	  kind.setText(context.getString(R.string.registration_krunk));
	    	  image.setImageResource(R.drawable.regi_krunk);
	      }
	      // Only connect state 2 counts as connected; every other value shows disconnected.
	      if(this.device_list.get(pos).getConnect_state() == 2){
	    	  state.setText(context.getString(R.string.device_state_connect));
	    	  color.setImageResource(R.drawable.main_list_on);
	      }else{
	    	  state.setText(context.getString(R.string.device_state_disconnect));
	    	  color.setImageResource(R.drawable.main_list_off);
	      }
	      // Both areas are shown again before the check because a recycled view may have one of
	      // them hidden.
	      used_true.setVisibility(View.VISIBLE);
	      used_false.setVisibility(View.VISIBLE);
	      // Row 0 always keeps both areas visible. Other rows show only used_true when getUsed()
	      // is 1, and only used_false otherwise.
	      if(this.device_list.get(pos).getUsed() == 1){
	    	  if(pos == 0){ 
	    	  }else{
	    		  used_false.setVisibility(View.GONE);
	    	  }
	      }else{
	    	  if(pos == 0){
	    	  }else{
	    		  used_true.setVisibility(View.GONE);
	    	  }
	      }
	      nickname.setText(this.device_list.get(pos).getDevicename());

	      // Listeners are replaced on every bind, so the captured pos matches the row now
	      // displayed, not the row the view was recycled from.
	      list_layout.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View view) {
	          	((MainActivity)MainActivity.mainContext).listview_click(pos);
	          }
	      });
	      
	        // Only the unused area gets a click handler; used_true has none.
	        used_false.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	((MainActivity)MainActivity.mainContext).listview_used_btn_click(pos);
	            }
	        });
	      
	    return v;
	      
	  }
	  
	  @Override
	  public Object getItem(int position) {      // postion과 관련된 아이템의 어떤 정보를 줄 것
	    return device_list.get(position); // 포지션에 대한 데이터 리턴하도록
	    }
	  public long getItemId(int position) {
	    return position ; // ListView의 getItemId() 는 순서대로 넣어줄것이다. 0,1,2,3,4
	  }

	  @Override
	  public int getViewTypeCount() {
	    // Six types: one each for positions 0 to 4, plus type 5 shared by all later rows.
	    return 6;
	  }

	  @Override
	  public int getItemViewType(int position) {
	    // Position 2 gives type 2; positions 5, 9 or 40 all give type 5.
	    return Math.min(position, 5);
	  }
	  
	  
	  /**
	   * Makes the head image visible as soon as the animation starts; end and repeat do nothing.
	   */
	  private final class AnimationListener implements Animation.AnimationListener {
	    ImageView listview_head;
	    AnimationListener(ImageView listview_head) {
	      this.listview_head = listview_head;
	    }
	    
	    public void onAnimationStart(Animation animation) {
	      	listview_head.setVisibility(View.VISIBLE);
	      }

	      public void onAnimationEnd(Animation animation) {
	      }

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	  }

}
