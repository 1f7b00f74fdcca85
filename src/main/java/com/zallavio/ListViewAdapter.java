package com.zallavio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The item list is private and only ever the empty list created at its declaration, so getCount
 * always returns 0.
 */
public class ListViewAdapter
    extends BaseAdapter {
  Context context;
  private ArrayList<Device> listViewItemList =  new ArrayList<Device>() ; // ListViewItem 를 Add 할 ArrayList 생성

  public ListViewAdapter(Context context, int textViewResourceId, ArrayList<Device> objects ) {

  }

  @Override
  public int getCount() { // 얼마나 반복할것인지 (그니까 여기서는 리스트뷰에 나타낼 아이템 개수)
    return listViewItemList.size(); // 저장시킨 리스트뷰의 사이즈를 반환
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) { // 각각의 아이템에 대해서 뷰 설정
      parent.getContext();
      return convertView;
  }



  @Override
  public Object getItem(int position) {      // postion과 관련된 아이템의 어떤 정보를 줄 것
    return listViewItemList.get(position); // 포지션에 대한 데이터 리턴하도록
    }
  public long getItemId(int position) {
    // Each item's id equals its position, so ids shift when items move.
    return position ; // ListView의 getItemId() 는 순서대로 넣어줄것이다. 0,1,2,3,4
  }

}
