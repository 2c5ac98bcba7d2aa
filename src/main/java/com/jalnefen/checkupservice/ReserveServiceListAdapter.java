package com.jalnefen.checkupservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

/**
 * Feeds MTable records to the reservation list. A null table means an empty list.
 */
public class ReserveServiceListAdapter 
	extends BaseAdapter
{
	//////////////////////////////////////////////////////
	// 멤버
	//////////////////////////////////////////////////////
	private MTable mTable;
	private ReserveServiceActivity mContext;
	/**
	 * -1 means no row is selected. The value is only stored and read back here.
	 */
	private int selectedRow = -1;
	private boolean searchFlag = false;
	
	public ReserveServiceListAdapter(ReserveServiceActivity context)
	{
		super();
		
		mContext = context;
	}	
		
	//////////////////////////////////////////////////////
	// 함수
	//////////////////////////////////////////////////////
	public void clear()
	{
		// A null table makes getCount return 0, which empties the list.
		mTable = null;
		notifyDataSetChanged();
	}
	
	/**
	 * 데이터 모델 객체를 등록합니다.
	 * 
	 * @param table	데이터 모델 객체
	 */
	public void setTable(MTable table)
	{
		mTable = table;
		notifyDataSetChanged();
	}	
	
	public MTable getTable()
	{
		return mTable;
	}
	
	/**
	 * 데이터 모델의 레코드 개수를 반환합니다.
	 *
	 * return 데이터 모델의 레코드 개수
	 */
	public int getCount() 
	{
		return mTable == null ? 0 : mTable.count();
	}
	
	/**
	 * 특정 인덱스의 아이템 객체를 반환합니다.
	 * 
	 * @param index	아이템 인덱스
	 */
	public MRecord getItem(int index) 
	{	
		// Returns null with no table or an index past the end. A negative index is not checked
		// here, and any exception from get also yields null.
		if (mTable == null || index >= mTable.count()) return null;
		
		try
		{
			return mTable.get(index);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 아이템이 선택 가능 여부를 반환합니다.
	 */
	public boolean areAllItemsSelectable() 
	{
		return true;
	}
	
	/**
	 * 특정 인덱스 아이템의 선택 가능 여부를 반환합니다.
	 * 
	 * @param position	아이템 인덱스
	 */
	public boolean isSelectable(int position) 
	{
		return true;
	}
	
	/**
	 * 특정 인덱스 아이템 ID를 반환합니다.
	 * 
	 * @param position	아이템 인덱스
	 */
	public long getItemId(int position) 
	{
		// The position doubles as the id, so ids change when the table changes.
		return position;
	}

	public void setSelectedRow(int selectedRow) {
		this.selectedRow = selectedRow;
	}
	
	public int getSelectedRow(){
		return selectedRow;
	}
	
	/**
	 * 특정 인덱스 아이템 자체를 구성해서 반환합니다.
	 * 
	 * @param position	아이템 인덱스
	 * @param convertView	컨버트뷰
	 * @param parent		부모 그룹뷰
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// 아이템 뷰를 생성해 반환
		ReserveServiceItemView itemView;
		// New views are built from the record. Recycled views are refilled below and must show the
		// same four fields as the ItemView constructor.
		if (convertView == null)
		{
			// 레코드가 없으면 빈 아이템 뷰 반환
			if (mTable == null)
			{
				itemView = new ReserveServiceItemView(mContext);
			}
			// 레코드가 있으면 마지막 아이템 여부에 따라 아이템 뷰 반환
			else
			{
				// count is one-based, so it equals mTable.count() only on the last row.
				int count = position + 1;
				
				try
				{
					// 마지막 아이템이면 isLastItem을 true로 전달
					if (count == mTable.count())
					{
						itemView = new ReserveServiceItemView(mContext, mTable.get(position), true);
					}
					else
					{
						itemView = new ReserveServiceItemView(mContext, mTable.get(position), false);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();

					itemView = new ReserveServiceItemView(mContext);
				}
			}
		}
		else
		{
			// When the table is null, a recycled view keeps whatever it showed before.
			itemView = (ReserveServiceItemView) convertView;
			
			// 테이블 모델에 데이터가 있으면 아이템 뷰의 표시할 값을 변경함
			if (mTable != null)
			{
				try
				{	
					MRecord aRecord = mTable.get(position);
					itemView.setIcon(0);
					itemView.setText(0, "건강검진");
					
					String DateStr = (String)aRecord.get(2);
					String DateArray[] = DateStr.split("-");
					
					//요일을 구한다.
					String Dayofweek = BasicInfo.DayofWeek(Integer.parseInt(DateArray[0]), Integer.parseInt(DateArray[1]), Integer.parseInt(DateArray[2]));
					itemView.setText(1, DateArray[0] + "년 " + DateArray[1] +"월 " + DateArray[2] + "일" + "(" + Dayofweek + ")");
					
					String time = (String)aRecord.get(3);
					if(time.equals("0000")){
						itemView.setText(2, "");
					} else {
						time = time.substring(0, 2) + "시 " + time.substring(2, 4) + "분";
						itemView.setText(2, time);
					}
					
					String packname = (String)aRecord.get(5);
					itemView.setText(3, packname);		
				}
				catch (MTableException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		return itemView;		
	}	

	/**
	 * @param searchFlag the searchFlag to set
	 */
	public void setSearchFlag(boolean searchFlag) {
		this.searchFlag = searchFlag;
	}
}
