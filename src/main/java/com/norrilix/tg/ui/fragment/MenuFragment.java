/*
 * Builds the side menu's eight rows from string resources and icon arrays. A callback restyles
 * each row according to selectPositionTop. A tap on row 0 clears the back stack, while rows 1 to 7
 * each swap a new fragment into basecontent through addMenu. changeTop then records the selection
 * and sets the main title. The host activity must be MainActivity, since the click handling and
 * changeTop cast to it.
 */
package com.norrilix.tg.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilix.tg.MainActivity;
import com.norrilix.tg.R;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.MySimpleAdapter;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFragment extends BaseFragment{
	@InjectView
	private ListView toplist;

	private MySimpleAdapter adapterTop;
	
	/**
	 * Backing list for adapterTop; each map has "name" and "img" keys, and no entry has the
	 * "bg_layout" key named in the adapter's from-keys.
	 */
	private List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();

	/**
	 * Eight titles whose indexes match the menu positions, imgIds and imgIds2; changeTop reads the
	 * title for the selected position.
	 */
	public String toptitle[] = null;
	
	/**
	 * Normal icons per position; index 0 is menu_top in both this array and imgIds2.
	 */
	private final int[] imgIds = { R.drawable.menu_top,
			R.drawable.ico_menu_jingpin, 
			R.drawable.ico_menu_zhuanti,
			R.drawable.ico_menu_news, 
			R.drawable.ico_menu_games,
			R.drawable.ico_menu_mall,
			R.drawable.ico_menu_paihang, 
			R.drawable.ico_menu_history };
	
	private final int[] imgIds2 = { R.drawable.menu_top,
			R.drawable.ico_menu_jingpin_press, 
			R.drawable.ico_menu_zhuanti_press,
			R.drawable.ico_menu_news_press, 
			R.drawable.ico_menu_games_press,
			R.drawable.ico_menu_mall_press,
			R.drawable.ico_menu_paihang_press,
			R.drawable.ico_menu_history_press };

	/**
	 * Starts at 0, so the first row is highlighted until another row is picked.
	 */
	private int selectPositionTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Injector.getInstance().inject(getActivity(), this, view);
		
		toptitle = new String[]{mSuperActivity.getResources().getString(R.string.Class364),
				mSuperActivity.getResources().getString(R.string.Class365),
				mSuperActivity.getResources().getString(R.string.Class366),
				mSuperActivity.getResources().getString(R.string.Class374),
				mSuperActivity.getResources().getString(R.string.Class367),
				mSuperActivity.getResources().getString(R.string.Class368),
				mSuperActivity.getResources().getString(R.string.Class369),
				mSuperActivity.getResources().getString(R.string.Class361)};

		findViews(view);

	}
	
	private void findViews(View view) {
		// The field data2 is cleared before entries are appended, so a recreated view starts empty.
		data2.clear();
		// Each entry starts with its pressed icon, but the adapter callback replaces the icon on
		// every bind according to the selection.
		data2.add(new HashMap<String, Object>() {
			{
				put("name", toptitle[0]);
				put("img", imgIds2[0]);
			}
		});

		data2.add(new HashMap<String, Object>() {
			{
				put("name", toptitle[1]);
				put("img", imgIds2[1]);
			}
		});
		data2.add(new HashMap<String, Object>() {
			{
				put("name", toptitle[2]);
				put("img", imgIds2[2]);
			}
		});
		data2.add(new HashMap<String, Object>() {
			{
				put("name", toptitle[3]);
				put("img", imgIds2[3]);
			}
		});
		data2.add(new HashMap<String, Object>() {
			{
				put("name", toptitle[4]);
				put("img", imgIds2[4]);
			}
		});
		data2.add(new HashMap<String, Object>() {
			{
				put("name", toptitle[5]);
				put("img", imgIds2[5]);
			}
		});
		data2.add(new HashMap<String, Object>() {
			{
				put("name", toptitle[6]);
				put("img", imgIds2[6]);
			}
		});
		data2.add(new HashMap<String, Object>() {
			{
				put("name", toptitle[7]);
				put("img", imgIds2[7]);
			}
		});
		
		
		adapterTop = new MySimpleAdapter(getActivity(), data2,
				R.layout.menu_item,
				new String[] { "name", "img", "bg_layout"}, new int[] {
						R.id.txt_name, R.id.imageView, R.id.bg_layout },
				new MySimpleAdapter.AdapterCallback() {
			
			@Override
			public void adapterCallback(int position, View convertView,
					Object... objects) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> o = (ArrayList<Object>) convertView.getTag();
				TextView name = (TextView) o.get(0);
				ImageView img = (ImageView) o.get(1);
				RelativeLayout layout = (RelativeLayout) o.get(2);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams1.setMargins(getActivity().getResources().getDimensionPixelSize(R.dimen.common_margin), 0, getActivity().getResources().getDimensionPixelSize(R.dimen.common_margin), 0);
				layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// Row 0 has no text and a centered icon, while other rows align the icon left with
				// common_margin on both sides.
				if (position == 0) {
					name.setVisibility(View.GONE);
					img.setLayoutParams(layoutParams);
				} else {
					name.setVisibility(View.VISIBLE);
					img.setLayoutParams(layoutParams1);
				}
				
				// The selected row gets white text, the pressed icon and the select background,
				// and every other row gets the normal icon and background.
				if(position == selectPositionTop){
					name.setTextColor(getResources().getColor(R.color.base_bg_white));
					img.setImageResource(imgIds2[position]);
					layout.setBackgroundResource(R.color.menu_left_select);
				}
				else{
					name.setTextColor(getResources().getColor(R.color.base_bg_gray));
					img.setImageResource(imgIds[position]);
					layout.setBackgroundResource(R.color.menu_left);
				}
				
			}
			
		});
		
		toplist.setCacheColorHint(0);
		toplist.setDividerHeight(0);
		toplist.setAdapter(adapterTop);
		toplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int selectPosition, long id) {
				
				// Tapping the already selected row only closes the menu if it is showing.
				if(selectPositionTop == selectPosition){
					
					if(((MainActivity) getActivity()).menu.isMenuShowing()){
						((MainActivity) getActivity()).menu.toggle(false);
					}
					
					return;
				}
				
				// The clock button is shown only for row 0.
				if(selectPosition == 0){
					((MainActivity) getActivity()).showClockBtn();
				}
				else{
					((MainActivity) getActivity()).hideClockBtn();
				}
					
				switch (selectPosition) {
				case 0:
					// Row 0 adds no fragment; clearing the back stack returns to the base content.
					mSuperActivity.popBackAllStack();
					
					if(((MainActivity) getActivity()).menu.isMenuShowing()){
						((MainActivity) getActivity()).menu.toggle(false);
					}
					
					changeTop(selectPosition);
				break;
				case 1:
					addMenu(EssenceFragment.class);
					changeTop(selectPosition);
					break;
				case 2:
					addMenu(TopicFragment.class);
					changeTop(selectPosition);
					break;
				case 3:
					addMenu(NewsCenterFragment.class);
					changeTop(selectPosition);
					break;
				case 4:
					addMenu(GameCentreFragment.class);
					changeTop(selectPosition);
					break;
				case 5:
					addMenu(ConversionCenterFragment.class);
					changeTop(selectPosition);
					break;
				case 6:
					addMenu(RankingFragment.class);
					changeTop(selectPosition);
					break;
				case 7:
					addMenu(HistoryFragment.class);
					changeTop(selectPosition);
					break;
				default:
					break;
				}
			}
		});
	}

	// 添加内容
	public void addMenu(Class<? extends Fragment> clazz) {
		// A failure while popping the stack is printed and ignored, so the new fragment is still
		// added.
		try {
			try {
				mSuperActivity.popBackAllStack();
			} catch (Exception e) {
				e.printStackTrace();
			}

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Enter, exit and pop-enter have no animation, and only pop-exit fades out.
			ft.setCustomAnimations(0, 0, 0, R.anim.fade_out);
			ft.addToBackStack(null);
			// newInstance needs a public no-argument constructor; otherwise the exception is
			// printed and the content is not swapped.
			Fragment fragment = clazz.newInstance();
			// commitAllowingStateLoss lets the commit go through even after the activity's state
			// has been saved.
			ft.replace(R.id.basecontent, fragment).commitAllowingStateLoss();
			((MainActivity) getActivity()).showContent();

		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false, so the touch is not consumed.
		return false;
	}
	
	public void changeTop(int position){
		// Before findViews has built the adapter, the selection is not stored, but the title is
		// still updated.
		if(adapterTop != null){
			selectPositionTop = position;
			adapterTop.notifyDataSetChanged();
		}
		// Row 0 calls setMainTitle(true), and every other row uses its toptitle text.
		if(position == 0){
			((MainActivity) getActivity()).setMainTitle(true);
		}
		else{
			((MainActivity) getActivity()).setMainTitle(toptitle[position]);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
}
