/*
 * Settings screen for the browser: each row either opens another settings activity or shows a
 * pick-list dialog whose choice is written to the ConfigManager singleton and echoed into a
 * summary TextView. onCreate inflates the layout, binds views and click handlers, and registers
 * the activity as a ConfigManager listener. onResume then reads every current value back through
 * initData, so changes made in child screens appear on return. The putIntPref and putBoolPref
 * callbacks refresh the same summary views when a value changes elsewhere, posting each update to
 * the UI thread.
 */
package com.ellelio.browser.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.activity.ModuleManagerActivity;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.common.ui.ListDialog;
import com.ellelio.browser.common.ui.ListIconDialog;
import com.ellelio.browser.report.BrowserConstants;
import com.ellelio.browser.downloadfolder.SettingDownloadPath;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.searchengine.bean.SearchEngineLists;
import com.ellelio.browser.searchengine.bean.SearchEngineVo;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.JsonUtil;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.SimpleAnimationListener;
import com.ellelio.browser.utils.SysUtils;
import com.ellelio.browser.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Acts as the click handler for every settings row, the checked-change handler for the switches,
 * and the preference callback target registered with ConfigManager.
 */
public class SettingActivity extends ForeverBaseActivity implements OnClickListener,
		OnCheckedChangeListener, PreferenceWriter {
	private static final String TAG = "SettingActivity";
	public static final String ACTION_EMPHASIZE_SLIDING = "com.ellelio.browser.ACTION_EMPHASIZE_SLIDING";
	
	/**
	 * Summary labels beside each row; they are written from the dialog listeners, from initData
	 * and from the preference callbacks, so all three paths must use the same value-to-text
	 * mapping.
	 */
	private TextView fontSizeText;
	private TextView slidingTypeText;
	private TextView searchEngineText;
	private TextView uaTypeText;
	private ListIconDialog searchEngineDialog;
	/**
	 * Filled from the stored JSON by loadSearchEngineLists; stays null if that JSON fails to parse
	 * on the first load.
	 */
	private SearchEngineLists searchEngineLists;
	/**
	 * Its checked state mirrors ConfigManager's third-party-app flag; onCheckedChanged writes it
	 * back only when it differs.
	 */
	private SwitchButton thirdAppSwitch;
	private RelativeLayout thirdAppLine;
	private CommonTitleBar titleBar;
	
	/**
	 * Plays the reverse of the slide-in pair used when child screens open, so leaving slides this
	 * screen out to the right.
	 */
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
	}	
	
	/**
	 * A child activity that returns this result code makes this screen finish as well, see
	 * onActivityResult.
	 */
	public static final int RESULT_FINISH = 256;	
	
	/**
	 * The dialog position is the stored UA type: 0 default, 1 desktop string, 2 iPhone string, 3
	 * custom.
	 */
	private AdapterView.OnItemClickListener uaItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String stat = null;
			switch (position) {
				case 0:
					uaTypeText.setText(R.string.custom_ua_default);
					// Position 0 restores whatever default agent ConfigManager reports instead of
					// a fixed string.
					TabViewManager.getInstance().setUserAgent( ConfigManager.getInstance().getDefaultUa());
					stat = "Setting_UA_defult";
					break;
					
				case 1:
					uaTypeText.setText(R.string.custom_ua_pc);
					TabViewManager.getInstance().setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.124 Safari/537.36");
					stat = "Setting_UA_pc";
					break;
					
				case 2:
					uaTypeText.setText(R.string.custom_ua_ios);
					TabViewManager.getInstance().setUserAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.3 (KHTML, like Gecko) Version/8.0 Mobile/12A4345d Safari/600.1.4");
					stat = "Setting_UA_iphne";
					break;
					
				case 3:
					uaTypeText.setText(R.string.custom_ua_custom);
					// The custom case applies the stored custom agent at once, and the user can
					// then edit it in the dialog.
					showCustomUaDialog();
					stat = "Setting_UA_custom";
					break;
					
				default:
					break;
			}

			if (stat != null) {
				recordSettingStat("设置代理统计", stat);
			}
			// Runs for every position, including ones outside 0..3, so the stored type always
			// matches the clicked index.
			ConfigManager.getInstance().applyUaType(position);
		}
	};
	
	/**
	 * Dialog positions 0, 1 and 2 are stored as font size values -1, 0 and 1; toDialogIndex does
	 * the reverse mapping when the dialog opens.
	 */
	private AdapterView.OnItemClickListener fontSizeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String stat = null;
			switch (position) {
				case 0:
					LogUtil.logInfo("FONT_SIZE", "小");
					fontSizeText.setText(R.string.setting_font_size_min);
					ConfigManager.getInstance().applyFontSize(-1);
					stat = "Setting_fontsize_small";
					break;

				case 1:
					LogUtil.logInfo("FONT_SIZE", "中");
					fontSizeText.setText(R.string.setting_font_size_mid);
					ConfigManager.getInstance().applyFontSize(0);
					stat = "Setting_fontsize_middle";
					break;

				case 2:
					LogUtil.logInfo("FONT_SIZE", "大");
					fontSizeText.setText(R.string.setting_font_size_max);
					ConfigManager.getInstance().applyFontSize(1);
					stat = "Setting_fontsize_big";
					break;

				default:
					break;
			}
			if (stat != null) {
				recordSettingStat("设置-字体统计", stat);				
			}
		}
	};
	
	/**
	 * The position is stored unchanged as the sliding mode (0 close, 1 border, 2 full screen).
	 */
	private AdapterView.OnItemClickListener slidingItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 and 1 keep this initial stat value and 2 replaces it; any other position
			// clears it, so no event is sent, though the position is still stored below.
			String stat = "Setting_sliding_off";
			switch (position) {
				case 0:
					slidingTypeText.setText(R.string.setting_sliding_type_close);
					break;
	
				case 1:
					slidingTypeText.setText(R.string.setting_sliding_type_border);
					break;
	
				case 2:
					slidingTypeText.setText(R.string.setting_sliding_type_fullscreen);
					stat = "Setting_sliding_all";
					break;
	
				default:
					stat = null;
					break;
			}
			if (stat != null) {
				recordSettingStat("设置-滑屏方式", stat);				
			}
			ConfigManager.getInstance().setSlidingBackForward(position);
		}
	};	
	
	/**
	 * The position counts into the sorted engine list, so the list is sorted again here to match
	 * the order that createSearchEngineItems showed.
	 */
	private AdapterView.OnItemClickListener searchEngineItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				List<SearchEngineVo> engineList = SearchEngineManager.getInstance().getEngineList();
				// Sorting uses SearchEngineVo's natural order; the same sort runs before every
				// index lookup in this class.
				Collections.sort(engineList);
				SearchEngineVo data = engineList.get(position);
				searchEngineText.setText(data.getEngineName());
				ConfigManager.getInstance().applySearchEngine(position);
			} catch (NullPointerException e) {
				// A missing manager list or an out-of-range position is only logged, so the label
				// and the stored engine stay as they were.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Maps stored font size values -1, 0 and 1 to labels; any other value leaves the label
	 * unchanged.
	 */
	private void updateFontSizeText(int fontSize) {
		switch (fontSize) {
			case -1:
				fontSizeText.setText(R.string.setting_font_size_min);
				break;
	
			case 0:
				fontSizeText.setText(R.string.setting_font_size_mid);
				break;
	
			case 1:
				fontSizeText.setText(R.string.setting_font_size_max);
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Stored sliding modes 0 to 2 map to labels; any other value leaves the current text in place.
	 */
	private void updateSlidingTypeText(int slidingType) {
		switch (slidingType) {
			case 0:
				slidingTypeText.setText(R.string.setting_sliding_type_close);
				break;
	
			case 1:
				slidingTypeText.setText(R.string.setting_sliding_type_border);
				break;
	
			case 2:
				slidingTypeText.setText(R.string.setting_sliding_type_fullscreen);
				break;
	
			default:
				break;
		}	
	}
	
	/**
	 * Resolves the stored index against the sorted engine list; an index outside the list throws,
	 * and the exception is caught so the label keeps its old text.
	 */
	private void updateSearchEngineText(int searchEngine) {
		try {
			List<SearchEngineVo> engineList = SearchEngineManager.getInstance().getEngineList();
			Collections.sort(engineList);
			SearchEngineVo data = engineList.get(searchEngine);
			searchEngineText.setText(data.getEngineName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Stored UA types 0 to 3 map to labels; any other value is ignored.
	 */
	private void updateUaTypeText(int uaType) {
		switch (uaType) {
			case 0:
				uaTypeText.setText(R.string.custom_ua_default);
				break;
	
			case 1:
				uaTypeText.setText(R.string.custom_ua_pc);
				break;
	
			case 2:
				uaTypeText.setText(R.string.custom_ua_ios);
				break;
	
			case 3:
				uaTypeText.setText(R.string.custom_ua_custom);
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Builds engine display names from the icon map, in the map's iteration order, not in the
	 * sorted engine order.
	 */
	private String[] getConfigStrings() {
		List<String> searchEnginNameList = new ArrayList<String>();
		Iterator<Entry<String, int[]>> iterator = BrowserConstants.engineIconMap.entrySet().iterator();
		
		//生成数据，非空项目数据显示
		//根据iterator中对应的引擎名字，生成引擎从list
		while(iterator.hasNext()){
			Entry<String, int[]> entry = iterator.next();
			if (null != entry){
				// Each map value must hold at least two ints; the one at index 1 is read as a
				// string resource id, and shorter or null arrays are skipped.
				if( (null != entry.getValue()) && (entry.getValue().length >= 2) ){
					searchEnginNameList.add(getResources().getString(entry.getValue()[1]));
				}				
			}
		}
				
		String[] configStrings = new String[searchEnginNameList.size()] ;
		searchEnginNameList.toArray(configStrings);
		return configStrings;
	}
	
	/**
	 * Must run after searchEngineDialog is assigned, because IconItem is an inner class created
	 * through that dialog instance.
	 */
	private ArrayList<ListIconDialog.IconItem> createSearchEngineItems(){
		LogUtil.logInfo("SearchEnginMansger", "SearchFrame-onSetSearchEngin()-createItems()");
		ArrayList<ListIconDialog.IconItem> searchEngineItemLists = new ArrayList<ListIconDialog.IconItem>();
		try {
			List<SearchEngineVo> engineList = SearchEngineManager.getInstance().getEngineList();
			Collections.sort(engineList);
			for(SearchEngineVo data : engineList){
				if (data!=null&&data.getEngineName()!=null) {
					// Entries that are null or have no name are left out of the dialog list.
					ListIconDialog.IconItem iconItem = searchEngineDialog.new IconItem(data.getEngineName(), data.getEnginePic());
					searchEngineItemLists.add(iconItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return searchEngineItemLists;
	
	}	
	
	/**
	 * Waits 800 ms, scales the view from 1x to 1.5x over 1000 ms, then scales it back over another
	 * 1000 ms, about 2.8 s in all.
	 */
	private void emphasizeView(final View view) {
		ThreadManager.postOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				// This ScaleAnimation constructor pivots at the view's top-left corner, so the
				// view grows to the right and downward.
				Animation enlarge = new ScaleAnimation(1f,1.5f,1f,1.5f);
				enlarge.setDuration(1000);
				enlarge.setAnimationListener(new SimpleAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						Animation shrink = new ScaleAnimation(1.5f,1f,1.5f,1f);
						shrink.setDuration(1000);
						view.startAnimation(shrink);
					}
				});
				view.startAnimation(enlarge);
			}
		}, 800);
	}	
	
	/**
	 * 从配置文件中获取上次保存的搜索引擎列表对象
	 */
	private void loadSearchEngineLists() {
		// If the stored string fails to parse, the exception is printed and the field keeps its
		// previous value.
		String searchEngineListString = ConfigManager.getInstance().getSearchEngineLastList();
		try {
			searchEngineLists = JsonUtil.fromJson(searchEngineListString, SearchEngineLists.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void openAdBlockSetting(){
		StatisticsReporter.onEvent("Ad_blocking_setting");
		
		startActivity(new Intent(this, AdBlockSettingActivity.class));
	}

	private void openAdPushSetting(){
		StatisticsReporter.onEvent("Setting_ad_push_click");
		startActivity(new Intent(this, AdPushActivity.class));
		// Child screens open with a slide from the right; finish plays the mirror pair when
		// leaving.
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
	
	
	/**
	 * Records the click event, then shows the version-check dialog on top of this screen.
	 */
	private void checkVersion(){
		StatisticsReporter.onEvent("Setting_update_click");
		new CheckVersionDialog(this).show();
	}
	
	private void openClearData(){
		startActivity(new Intent(this, ClearDataActivity.class));
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	private void openDownloadPath(){
		startActivity(new Intent(this, SettingDownloadPath.class));
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
		
	private void openFeedback(){
		StatisticsReporter.onEvent("Setting_feedback_click");
		
		startActivity(new Intent(this, FeedBackActivity.class));
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
	
	/**
	 * The stored font size is converted with toDialogIndex, because the dialog counts from 0 while
	 * the config uses -1..1.
	 */
	private void showFontSizeDialog(){	
		ListDialog dia = new ListDialog(this);
		dia.setItems(new String[] { getString(R.string.setting_font_size_min),
				getString(R.string.setting_font_size_mid),
				getString(R.string.setting_font_size_max) }, 
				toDialogIndex(ConfigManager.getInstance().getFontSize()));
		dia.setOnItemClickListener(fontSizeItemClickListener);
		dia.show(); 
	}
	
	private void openModuleManager(){
		startActivity(new Intent(this, ModuleManagerActivity.class));
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
	/**
	 * Only toggles while the switch is on screen; setChecked then fires onCheckedChanged, which
	 * saves the new value.
	 */
	private void toggleThirdPartyApp() {
		if (thirdAppSwitch.isShown()) {
			thirdAppSwitch.setChecked(!thirdAppSwitch.isChecked());
		}
	}
	
	private void openRecommend(){
		StatisticsReporter.onEvent("Setting_recommend_click");
		startActivity(new Intent(this, RecommendPushActivity.class));
		overridePendingTransition(R.anim.slide_in_from_right,  R.anim.slide_out_to_left);
	}
	/**
	 * The cancel button only closes the dialog; the ok button resets every setting through
	 * ConfigManager.
	 */
	private void confirmRecoverSettings(){
		final CommonDialog dialog = new CommonDialog(this, R.string.tips, R.string.recover_setting_content);
		dialog.setLeftButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOkButton(getString(R.string.ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsReporter.onEvent("Setting_resset_ok");
				dialog.dismiss();
				// The sliding label is set to the border text directly, before the reset runs.
				slidingTypeText.setText(R.string.setting_sliding_type_border);
				ConfigManager.getInstance().resetToDefaults();
			}
		});

		dialog.show();		
	}
	/**
	 * The stored UA type is passed as the selected index with no conversion, since types 0..3 line
	 * up with the four items.
	 */
	private void showUaDialog(){
		ListDialog listDia = new ListDialog(this);
		listDia.setItems(new String[] { getString(R.string.custom_ua_default),
				getString(R.string.custom_ua_pc),
				getString(R.string.custom_ua_ios),
				getString(R.string.custom_ua_custom) }, 
				ConfigManager.getInstance().getUaType());
		listDia.setOnItemClickListener(uaItemClickListener);
		listDia.show();

	}
	
	private void openDefaultBrowserSetting(){
		startActivity(new Intent(this, SetDefaultBrowserActivity.class));
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);		
	}
	
	/**
	 * The sliding mode is used as the selected index directly, as its values 0..2 match the item
	 * order.
	 */
	private void showSlidingTypeDialog(){
		ListDialog listDia = new ListDialog(this);
		listDia.setItems(new String[] { getString(R.string.setting_sliding_type_close),
				getString(R.string.setting_sliding_type_border),
				getString(R.string.setting_sliding_type_fullscreen) }, 
				ConfigManager.getInstance().getSlidingBackForward());
		listDia.setOnItemClickListener(slidingItemClickListener);
		listDia.show();		
	}
	
	/**
	 * Called from onResume, so every summary view is rebuilt from ConfigManager each time the
	 * screen comes back to the foreground.
	 */
	private void initData(){
		loadSearchEngineLists();
		//加载UI显示内容		
		int fontSizeType = ConfigManager.getInstance().getFontSize();
		int slidingType = ConfigManager.getInstance().getSlidingBackForward();
		int searchEngine = ConfigManager.getInstance().getSearchEngine();
		int uaIndex = ConfigManager.getInstance().getUaType();
		boolean isOpenThirdApp = ConfigManager.getInstance().isThirdPartyAppEnabled();
		updateUaTypeText(uaIndex);
		updateFontSizeText(fontSizeType);
		updateSlidingTypeText(slidingType);
		updateSearchEngineText(searchEngine);
		
		// Setting the switch here can fire onCheckedChanged, which does not write back because the
		// value already equals the stored one.
		thirdAppSwitch.setChecked(isOpenThirdApp);
		showVersionName();
	}
	
	/**
	 * Every listed row sends its clicks to onClick; the third-party row toggles the switch instead
	 * of opening a screen.
	 */
	private void initListener() {
		findViewById(R.id.line_search_engine).setOnClickListener(this);
		findViewById(R.id.line_font_size).setOnClickListener(this);
		findViewById(R.id.line_sliding_type).setOnClickListener(this);
		findViewById(R.id.line_feedback).setOnClickListener(this);
		findViewById(R.id.line_ad_block).setOnClickListener(this);
		findViewById(R.id.line_clear_data).setOnClickListener(this);
		findViewById(R.id.line_recover_setting).setOnClickListener(this);
		findViewById(R.id.line_set_default_browser).setOnClickListener(this);
		findViewById(R.id.line_download_path).setOnClickListener(this);
		findViewById(R.id.line_set_user_agent).setOnClickListener(this);
		findViewById(R.id.line_version).setOnClickListener(this);
		findViewById(R.id.line_home_card_manager).setOnClickListener(this);
		findViewById(R.id.line_recomend).setOnClickListener(this);
		findViewById(R.id.line_ad_push).setOnClickListener(this);
		// Must run after initView, because the switch and row fields are null until then.
		thirdAppSwitch.setOnCheckedChangeListener(this);
		thirdAppLine.setOnClickListener(this);
	}

	/**
	 * Binds the view fields, shows several optional rows, builds the agreement link text and, in
	 * night mode, swaps the backgrounds.
	 */
	private void initView() {
		titleBar = findViewById(R.id.title_bar);
		fontSizeText = findViewById(R.id.tv_font_size);
		slidingTypeText = findViewById(R.id.tv_sliding_type);
		searchEngineText = findViewById(R.id.tv_search_engine);
		uaTypeText = findViewById(R.id.tv_ua_type);		
		thirdAppSwitch = findViewById(R.id.sb_open_third_app);
		thirdAppLine = findViewById(R.id.line_open_third_app);
		findViewById(R.id.line_re).setVisibility(View.VISIBLE);
	
		findViewById(R.id.line_recomend).setVisibility(View.VISIBLE);
		findViewById(R.id.line_push).setVisibility(View.VISIBLE);
		findViewById(R.id.line_ad_push).setVisibility(View.VISIBLE);

		// Both spans open PrivacyActivity and differ only in the "type" extra, "user" here and
		// "privacy" below.
		ClickableSpan agmin = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent it = new Intent(SettingActivity.this, PrivacyActivity.class);
				Bundle bu = new Bundle();
				bu.putString("type", "user");
				it.putExtras(bu);
				SettingActivity.this.startActivity(it);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Colours the link text and removes the underline that ClickableSpan draws by
				// default.
				ds.setColor(getResources().getColor(R.color.toast_txt_color));
				ds.setUnderlineText(false); // 去掉下划线
			}
		};
		ClickableSpan privacy = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent it = new Intent(SettingActivity.this, PrivacyActivity.class);
				Bundle bu = new Bundle();
				bu.putString("type", "privacy");
				it.putExtras(bu);
				SettingActivity.this.startActivity(it);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.toast_txt_color));
				ds.setUnderlineText(false); // 去掉下划线
			}
		};
		// Each title is six characters, so the text reads title, connector, title, suffix and the
		// spans cover offsets 0–6 and 7–13.
		String agminStrNew = "《用户协议》";
		String privacyStrNew = "《隐私政策》";
		SpannableStringBuilder span = new SpannableStringBuilder();
		span.append(agminStrNew);
		span.append("和");
		span.append(privacyStrNew);
		span.append("说明");
		// Offsets come from indexOf on the built text, so editing the appended parts moves the
		// spans with them.
		int startAgmin = span.toString().indexOf(agminStrNew);
		int endAgmin = startAgmin+agminStrNew.length();
		span.setSpan(agmin, startAgmin, endAgmin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The search starts at the first title's offset so that it finds the second title after
		// it.
		int startPrivacy = span.toString().indexOf(privacyStrNew, startAgmin);
		int endPrivacy = startPrivacy+privacyStrNew.length();
		span.setSpan(privacy, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)  findViewById(R.id.setting_privacy_title)).setText(span);
		((TextView)  findViewById(R.id.setting_privacy_title)).setMovementMethod(LinkMovementMethod.getInstance());			
		
		// Night-mode styling is applied only here, when the view is built, so switching modes
		// while this screen is open does not restyle it.
		if (ConfigManager.getInstance().getNightMode()){
			findViewById(R.id.root_setting).setBackgroundResource(R.color.night_black_25);
			findViewById(R.id.space_1).setBackgroundResource(R.color.night_black_25);
			findViewById(R.id.space_2).setBackgroundResource(R.color.night_black_25);
			findViewById(R.id.space_3).setBackgroundResource(R.color.night_black_25);
			findViewById(R.id.space_4).setBackgroundResource(R.color.night_black_25);
			//载入夜间模式样式
			findViewById(R.id.line_font_size).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_sliding_type).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_search_engine).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_open_third_app).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_download_path).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_ad_block).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_clear_data).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_set_user_agent).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_set_default_browser).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_feedback).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_version).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_home_card_manager).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_recover_setting).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_recomend).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			findViewById(R.id.line_ad_push).setBackgroundResource(R.drawable.common_list_row1_nightmode);
			// The switch has no night-mode background, so it is dimmed with the shared alpha
			// instead.
			thirdAppSwitch.setAlpha(NightModeManager.dimAlpha);
		}		
	}
	
	/**
	 * Sent through the application context, so the broadcast does not depend on this activity
	 * staying alive.
	 */
	private void sendWifiDownloadBroadcast(boolean isOnlyWifiDownload) {
		Intent intent = new Intent("com.ellelio.browser.ACTION_DOWNLOAD_ONLY_WIFI");
		intent.putExtra("key_only_wifi_download", isOnlyWifiDownload);
		ForEverApp.getInstance().sendBroadcast(intent);
	}

	/**
	 * Each call reports one "Setting" event carrying a single key/value pair.
	 */
	private void recordSettingStat(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		StatisticsReporter.onEventWithParams("Setting", map);
	}
	
	/**
	 * Reads versionName for this app's own package; if the lookup fails, the exception is logged
	 * and the version text is left as it was.
	 */
	private void showVersionName() {		
		PackageInfo packageInfo = null;
		try {
			packageInfo = ForEverApp.getInstance().getPackageManager().getPackageInfo(ForEverApp.getInstance().getPackageName(), 0);
			String versionName = packageInfo.versionName;
			((TextView) findViewById(R.id.tv_version)).setText(versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logException(e);
		}
}
	
	/**
	 * Builds an edit dialog from three layouts; the views it finds belong to those layouts, so
	 * they are looked up through the dialog after it has its content.
	 */
	private void showCustomUaDialog(){
	
		final CommonDialog dia = new CommonDialog(this);
		dia.setBottomLayout(R.layout.view_bottom_bar);
		dia.setTitleBarLayout(R.layout.view_title);
		dia.setContentLayout(R.layout.view_custom_ua_center);
		final EditText uaEdit = dia.findViewById(R.id.et_title);
		uaEdit.requestFocus();
		final TextView uaTitle = dia.findViewById(R.id.tv_edit);
		final TextView ok = dia.findViewById(R.id.tv_add);
		final TextView cancel = dia.findViewById(R.id.tv_cancel);
		ok.setText(getString(R.string.ok));
		cancel.setText(getString(R.string.cancel));
		uaTitle.setText(getString(R.string.custom_ua_title));
		// The stored custom agent fills the field with the cursor at the end, and it is applied to
		// tabs at once, before the user confirms.
		String customUa = ConfigManager.getInstance().getCustomUa();
		uaEdit.setText(customUa);
		uaEdit.setSelection(customUa.length());
		ConfigManager.getInstance().setUserUa(customUa);
		TabViewManager.getInstance().setUserAgent(customUa);
		
		uaEdit.setHint(getString(R.string.custom_ua_input_hint));
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dia.dismiss();
				// Ok saves the text as both the user agent and the custom agent and applies it to
				// the tabs; an empty field is saved as an empty string.
				String UA = uaEdit.getText().toString();
				ConfigManager.getInstance().setUserUa(UA);
				ConfigManager.getInstance().setCustomUa(UA);
				TabViewManager.getInstance().setUserAgent(UA);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		dia.show();
	
	}
	
	/**
	 * 字体尺寸配置的int值转换为前端显示的值
	 */
	private int toDialogIndex(int value) {
		// Maps the config values -1, 0 and 1 to list positions 0, 1 and 2; any other value falls
		// back to 0, the smallest size.
		if (value == -1) {
			return 0;
		} else if (value == 0) {
			return 1;
		} else if (value == 1) {
			return 2;
		}
		return 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Lets a child activity close the whole settings stack by returning RESULT_FINISH (256).
		if (resultCode == RESULT_FINISH){
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before initView, and the views must be bound before
		// initListener attaches handlers.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initListener();
		// Added once here and removed in onDestroy.
		ConfigManager.getInstance().addListener(this);
		// When launched with this action, the sliding-type label grows and shrinks to draw the
		// user's eye.
		if (ACTION_EMPHASIZE_SLIDING.equals(getIntent().getAction())) {
			emphasizeView(findViewById(R.id.sliding_type));
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from ConfigManager so that callbacks stop reaching this activity once it is
		// destroyed.
		ConfigManager.getInstance().removeListener(this);
	}
	
	/**
	 * Writes happen only when the new state differs from the stored one, so setChecked calls from
	 * initData or putBoolPref do not loop back into ConfigManager.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sb_open_third_app:
			if (isChecked != ConfigManager.getInstance().isThirdPartyAppEnabled()) {
				ConfigManager.getInstance().applyThirdPartyApp(isChecked);
			}
			break;
		case R.id.sb_wifi_download:
			boolean old = ConfigManager.getInstance().isOnlyWifiDownload();
			// The broadcast goes out only on a real change, so listeners are not told about
			// repeated values.
			if (isChecked != old) {
				ConfigManager.getInstance().setOnlyWifiDownload(isChecked);
				sendWifiDownloadBroadcast(isChecked);
			}
			break;
		}
	}
	
	/**
	 * Sends each row click to its handler by view id; ids with no case do nothing.
	 */
	@Override
	public void onClick(View view) {
			switch (view.getId()) {
				case R.id.line_ad_block:
					openAdBlockSetting();
					break;
							
				case R.id.line_ad_push:
					openAdPushSetting();
					break;
								
				case R.id.line_clear_data:
					openClearData();
					break;

				case R.id.line_download_path:			
					openDownloadPath();
					break;
					
				case R.id.line_feedback:
					openFeedback();
					break;

				case R.id.line_font_size:
					showFontSizeDialog();
					break;
					
				case R.id.line_home_card_manager:
					openModuleManager();
					break;		
					
				case R.id.line_open_third_app:
					toggleThirdPartyApp();
					break;
					
				case R.id.line_recomend:
					openRecommend();
					break;
												
				case R.id.line_recover_setting:
					confirmRecoverSettings();
					break;
							
				case R.id.line_search_engine:
					showSearchEngineDialog();
					break;
					
				case R.id.line_set_default_browser:
					openDefaultBrowserSetting();
					break;
								
				case R.id.line_set_user_agent:
					showUaDialog();
					break;
						
				case R.id.line_sliding_type:
					showSlidingTypeDialog();
					break;
						
				case R.id.line_version:
					checkVersion();
					break;
							
				default:
					break;
				
			}		
		
	}	
    /**
     * Creates a new dialog on every call, and assigns it to the field before building the items,
     * which need it as their outer instance.
     */
    public void showSearchEngineDialog() {
    	searchEngineDialog = new ListIconDialog(this);
    	int nIndex = ConfigManager.getInstance().getSearchEngine();//当前选中项
    	// The stored engine index is used as the selected item, which assumes it counts into the
    	// same sorted list.
    	searchEngineDialog.setItems(createSearchEngineItems(), nIndex);
    	searchEngineDialog.setOnItemClickListener(searchEngineItemClickListener);
    	searchEngineDialog.show();
		
	}    

	/**
	 * The screen is locked to portrait and every value is reloaded each time the activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initData();
}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * String preference changes do not update this screen.
	 */
	@Override
	public void putStringPref(String name, String value) {
	}

	/**
	 * ConfigManager calls this on each int change; every update is posted to the UI thread because
	 * the views may only be touched there.
	 */
	@Override
	public void putIntPref(String name, final int value) {
		if (name.equals("FONT_SIZE")) {
			// The value passed on is the raw stored value, for example -1 for small fonts, which
			// is what updateFontSizeText expects.
			ThreadManager.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateFontSizeText(value);
				}
			});
		} else if (name.equals("SLIDING_BACK_FORWARD")) {
			ThreadManager.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateSlidingTypeText(value);
				}
			});
		} else if (name.equals("UA_TYPE")) {
			ThreadManager.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUaTypeText(value);
				}
			});
		} else if (name.equals("SEARCH_ENGINE")) {
			ThreadManager.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateSearchEngineText(value);
				}
			});
		}
	}

	/**
	 * Handles two keys: the full-screen flag updates both the window and the title bar, and the
	 * third-party flag moves the switch.
	 */
	@Override
	public void putBoolPref(String name, final boolean value) {
		if (name.equals("ENABLE_FULL_SCREEN")) {
			ThreadManager.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.logInfo(TAG, "set full screen " + value);
					// The window and the title bar are updated together so that the bar's layout
					// matches the full-screen state.
					SysUtils.setFullScreen(SettingActivity.this, value);
					titleBar.setFullScreen(value);
				}
			});
		} else if (name.equals("ENABLE_OPEN_THIRDPARTY_APP")) {
			ThreadManager.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					thirdAppSwitch.setChecked(value);
				}
			});
		} 
	}	
}
