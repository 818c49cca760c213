/*
 * Filter screen with two linked pickers. A first-level goods-type list drives a second-level type
 * grid, and a two-entry shop-group list drives a shop grid. Both pickers are filled asynchronously
 * by separate requests started in initData. Selecting a first-level row swaps the data of the
 * matching second-level adapter. The confirm button reads the chosen type id and shop id from the
 * second-level adapters and opens either the filtered goods list or ShopResultActivity.
 */
package com.garvebex.huishopping.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.R;
import com.garvebex.huishopping.service.bean.CatagerogyBean;
import com.garvebex.huishopping.service.bean.GoodsTypeFirstModel;
import com.garvebex.huishopping.service.bean.GoodsTypeSecondModel;
import com.garvebex.huishopping.service.bean.Shops;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.CategoryDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.IntentUtil;
import com.garvebex.huishopping.support.utils.shareprefelper.SharePrefUtility;
import com.garvebex.huishopping.ui.adapter.FirstTypeAdapter;
import com.garvebex.huishopping.ui.adapter.ShopSecondAdapter;
import com.garvebex.huishopping.ui.adapter.TypeSecondAdapter;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;
import com.garvebex.huishopping.ui.commonactivity.CommonFragmentActivity;
import com.garvebex.huishopping.ui.main.MainVpFragment;
import com.garvebex.huishopping.ui.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 分类筛选页
 */
public class SelectTypeShopActivity extends BasePullToRefreshActivity implements View.OnClickListener {
	private Context context;
	/**
	 * Kept after loading, because the first-level selection handler parses the chosen row's
	 * category string on every selection.
	 */
	private List<GoodsTypeFirstModel> typeFirstList;
	private List<GoodsTypeSecondModel> typeSecondList;
	private List<GoodsTypeFirstModel> shopFirstList;
	/**
	 * Both shop lists are kept so that switching the shop group swaps the grid's data without a
	 * new request.
	 */
	private List<CatagerogyBean> guoneiList, haitaoList;
	private FirstTypeAdapter firstTypeAdapter, firstShopAdapter;
	private TypeSecondAdapter typeSecondAdapter;
	private ShopSecondAdapter shopSecondAdapter;
	protected RecyclerView firstType,secondType, shopType, shopList;
	protected LinearLayout moreLy;
	protected MyScrollView myScrollview;
	protected TextView sure,hotText;
	@Override
	protected int getLayoutResource() {
		return R.layout.type_shop_select_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
			setActionBar("");
		initView();
		// firstType is handed to the scroll view at creation; the more_ly click later replaces it
		// with null.
		myScrollview.setListView(firstType);
		initData();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure) {
			// At least one of a type id or a shop id has to be chosen before leaving. An adapter is
			// still null until its request has answered with data.
			String typeid = typeSecondAdapter == null ? null : typeSecondAdapter.getTypeid();
			String shopid = shopSecondAdapter == null ? null : shopSecondAdapter.getShopid();
			if (TextUtils.isEmpty(typeid)&&TextUtils.isEmpty(shopid)){
				Toast.makeText(context,"请选择商品或商城分类",Toast.LENGTH_SHORT).show();
			}else{
				// With no shop chosen, only the type id goes to MainVpFragment. With a shop
				// chosen, ShopResultActivity gets the shop id plus the type id, which may be
				// empty.
				if (TextUtils.isEmpty(shopid)){
					IntentUtil.start_activity(this, CommonFragmentActivity.class,
							new BasicNameValuePair("fragment", MainVpFragment.class.getName()),
							new BasicNameValuePair("toolbar",MainVpFragment.class.getName()),
							new BasicNameValuePair("param", typeid),
							new BasicNameValuePair("param2", "筛选结果"));
				}else{
                    IntentUtil.start_activity(this, ShopResultActivity.class,
                            new BasicNameValuePair("param", shopid),
                            new BasicNameValuePair("typeid", typeid),
                            new BasicNameValuePair("param2", "筛选结果"));
				}
			}
		}else if(v.getId()==R.id.more_ly){
			// Expands the first-level list to its full content height, hides the button, and
			// detaches the list from the scroll view. Because the button is gone afterwards, this
			// runs at most once per activity instance.
			ViewGroup.LayoutParams layoutParams=firstType.getLayoutParams();
			layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			firstType.setLayoutParams(layoutParams);
			moreLy.setVisibility(View.GONE);
			myScrollview.setListView(null);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		firstType=(RecyclerView) findViewById(R.id.first_type);
		secondType = (RecyclerView) findViewById(R.id.second_type);
		shopType = (RecyclerView) findViewById(R.id.shop_type);
		shopList = (RecyclerView) findViewById(R.id.shop_list);
		sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		moreLy=(LinearLayout) findViewById(R.id.more_ly);
		moreLy.setOnClickListener(this);
		myScrollview = (MyScrollView) findViewById(R.id.my_scrollview);
		myScrollview.setFocusable(false);


		View title=getLayoutInflater().inflate(R.layout.shaixuan_toolbar, null);
		ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		getSupportActionBar().setCustomView(title, titleParams);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		title.findViewById(R.id.search_keyword_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtil.start_activity(SelectTypeShopActivity.this,XSearchActivity.class);
			}
		});
		hotText=(TextView)title.findViewById(R.id.hot_word);
		// The hot word is read from shared preferences once, when the view is built.
		hotText.setText(SharePrefUtility.getHotword());


	}

	/**
	 * The two requests are independent, so either panel may fill first or not at all; onClick
	 * copes with either second-level adapter being null.
	 */
	private void initData() {
		getTypes();
		getShops();
	}
	private void getShops(){
		CategoryDao.getShop(new RestHttpUtils.RestHttpHandler<FastBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(FastBean result) {
				if (result.getData()!=null){
					Shops shops=JSON.parseObject(result.getData(),Shops.class);
					// Both shop lists must be non-empty strings. Otherwise the whole shop panel is
					// left unset and shopSecondAdapter stays null.
					if (!TextUtils.isEmpty(shops.getGuonei()) && !TextUtils.isEmpty(shops.getHaitao())){
						shopFirstList = new ArrayList<GoodsTypeFirstModel>();
						guoneiList = JSON.parseArray(shops.getGuonei(),CatagerogyBean.class);
						haitaoList = JSON.parseArray(shops.getHaitao(),CatagerogyBean.class);
						GoodsTypeFirstModel g = new GoodsTypeFirstModel();
						g.setName("国内商城");

						GoodsTypeFirstModel h = new GoodsTypeFirstModel();
						h.setName("海淘商城");

						shopFirstList.add(g);
						shopFirstList.add(h);
						firstShopAdapter=new FirstTypeAdapter(context,shopFirstList) {
							@Override
							public void selectAction(GoodsTypeFirstModel model, int position) {
								// Position 0 is the first entry added (g, the guonei group); any
								// other position shows the haitao list.
								if (position == 0) {
									shopSecondAdapter.setData(guoneiList);
								} else {
									shopSecondAdapter.setData(haitaoList);
								}
							}
						};
						// The shop grid starts on guoneiList, the same group that
						// setSelectIndex(0) marks as selected.
						shopSecondAdapter=new ShopSecondAdapter(context,guoneiList);
						firstShopAdapter.setSelectIndex(0);
						shopType.setLayoutManager(new LinearLayoutManager(context));
						shopList.setLayoutManager(new GridLayoutManager(context,3));
						shopType.setAdapter(firstShopAdapter);
						shopList.setAdapter(shopSecondAdapter);
					}
				}
			}

			@Override
			public void onFailed() {

			}
		});
	}
	private void getTypes() {
		CategoryDao.getTypes(new RestHttpUtils.RestHttpHandler<FastBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(FastBean result) {
				// Only status 1 with non-null data builds the type pickers; any other status
				// leaves them empty.
				if (result.getStatus() == 1) {
					if (result.getData() != null) {
						typeFirstList=JSON.parseArray(result.getData(),GoodsTypeFirstModel.class);
						firstTypeAdapter=new FirstTypeAdapter(context,typeFirstList) {
							@Override
							public void selectAction(GoodsTypeFirstModel model, int position) {
								// Each selection parses the chosen row's category JSON anew into
								// second-level models.
								typeSecondAdapter.setData(JSON.parseArray(typeFirstList.get(position).getCategory(),GoodsTypeSecondModel.class));
							}
						};
						firstTypeAdapter.setSelectIndex(0);
						// Seeded from entry 0 to match setSelectIndex(0). Reading index 0 directly
						// requires the response to hold at least one first-level entry.
						typeSecondAdapter=new TypeSecondAdapter(context,JSON.parseArray(typeFirstList.get(0).getCategory(),GoodsTypeSecondModel.class));
						secondType.setLayoutManager(new GridLayoutManager(context,3));
						firstType.setLayoutManager(new LinearLayoutManager(context));
						secondType.setAdapter(typeSecondAdapter);
						firstType.setAdapter(firstTypeAdapter);

					}
				}
			}

			@Override
			public void onFailed() {

			}
		});
	}
	
}
