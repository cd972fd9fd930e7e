/*
 * Sets up a read-only usage guide screen: it sets a fixed title and fills two expandable lists
 * from two anonymous adapters built over constant arrays. The upper list shows one group whose
 * single child is an image. The lower list shows four groups, each holding one long block of text.
 * Each adapter serves groups and children by index from parallel arrays and inflates the group
 * header from the same layout, so group positions must stay in range of every array in that
 * adapter. Going back plays a custom slide animation.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OperatingGuideActivity extends BaseActivity
{
	/**
	 * Title view in the activity layout, looked up once in onCreate after setContentView.
	 */
	private TextView map_txvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operating_guide);
		// Must run after setContentView, otherwise findViewById has no view tree to search and
		// returns null.
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("使用指南");
		// Adapter for the image list; logos_img, armTypes_img and arms_img are indexed in parallel
		// by groupPosition, so each must have an entry for every group.
		ExpandableListAdapter adapter2 = new BaseExpandableListAdapter()
		{
			int[] logos_img = { R.drawable.icon_explain };

			private String[] armTypes_img = { "充值手册" };

			// One row per group and one entry per child; getChildrenCount reads the row length, so
			// the single row here yields one child.
			private int[][] arms_img = { {R.drawable.handbook} };
			// Builds a fresh full-width, wrap-height image view; AbsListView.LayoutParams is used
			// because the view is placed inside the list.
			private ImageView getImageView()
			{
				AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(OperatingGuideActivity.this);
				imageView.setLayoutParams(lp2);
				// Padding values are in pixels, so the indent does not scale with screen density.
				imageView.setPadding(36, 10, 0, 10);
				return imageView;
			}

			public Object getChild(int groupPosition, int childPosition)
			{
				return arms_img[groupPosition][childPosition];
			}

			public long getChildId(int groupPosition, int childPosition)
			{
				return childPosition;
			}

			public int getChildrenCount(int groupPosition)
			{
				return arms_img[groupPosition].length;
			}

			// Creates a new view on each call rather than reusing convertView, and sets the
			// drawable directly without reading the positions.
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
			{
				ImageView imageView = getImageView();
				imageView.setImageResource(R.drawable.handbook);
				return imageView;
			}

			public Object getGroup(int groupPosition)
			{
				return armTypes_img[groupPosition];
			}

			// armTypes_img decides the group count; here that is 1.
			public int getGroupCount()
			{
				return armTypes_img.length;
			}

			// Group and child ids are plain positions; hasStableIds can return true only because
			// the arrays never change after construction.
			public long getGroupId(int groupPosition)
			{
				return groupPosition;
			}

			// Inflates the shared header layout: icon from logos_img, caption from getGroup, and
			// an arrow image chosen by isExpanded.
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
			{
				RelativeLayout parentLayout_img = (RelativeLayout) View.inflate(OperatingGuideActivity.this,
						R.layout.activity_operating_guide_groups, null);
				TextView parentTextView_img = (TextView) parentLayout_img.findViewById(R.id.textView1);
				ImageView logs2 = (ImageView) parentLayout_img.findViewById(R.id.logs);
				logs2.setImageResource(logos_img[groupPosition]);
				parentTextView_img.setText(getGroup(groupPosition).toString());

				parentTextView_img.setTextColor(getResources().getColor(R.color.greys));
				ImageView parentImageViw_img = (ImageView) parentLayout_img.findViewById(R.id.imageView1);
				// The list calls getGroupView again when a group opens or closes, so the arrow
				// swaps between the retract and launch drawables on each toggle.
				if (isExpanded) {
					parentImageViw_img.setBackgroundResource(R.drawable.btn_retract);
				} else {
					parentImageViw_img.setBackgroundResource(R.drawable.btn_launch);
				}
				return parentLayout_img;
			}
			
			public boolean isChildSelectable(int groupPosition, int childPosition)
			{
				return true;
			}

			public boolean hasStableIds()
			{
				return true;
			}
		};

		// Attaching the adapter here is enough for the list to ask for counts and views when it is
		// laid out.
		ExpandableListView expandListView2 = (ExpandableListView) findViewById(R.id.list_guideuimg);
		expandListView2.setAdapter(adapter2);

		// Adapter for the text list; logos, armTypes and arms are indexed together by
		// groupPosition, so a new group needs an icon, a title and a row of texts.
		ExpandableListAdapter adapter = new BaseExpandableListAdapter()
		{
			int[] logos = { R.drawable.icon_explain, R.drawable.icon_returncard, R.drawable.icon_chong, R.drawable.icon_interflow };

			private String[] armTypes = { "办卡说明", "退卡说明", "充值说明", "互通行卡使用指引" };

			// Each inner array has exactly one string, so every group expands to a single child
			// holding the whole section, line breaks included.
			private String[][] arms = {
					{
							"一、普通深圳通卡办卡说明 \n\n办理网点：深圳通客服网点、深圳地铁各站点以及贴有深圳通标识的便利店、社区超市、银行网点等（以下简称“深圳通代理商”）均可办理深圳通卡。深圳通卡办理网点将不断拓展，具体地点详见发卡单位在媒体和网站的公告。 \n"
									+ "办理方法：从2014年1月1日起，交纳20元押金即可获得一张押金卡,押金退卡时可按规定退还；纪念卡由深圳通公司按市场需求自主定价发行。\n\n"
									+ "二、学生卡办卡说明\n"
									+ "根据深圳市物价局文件深价管字{2005}6号文件规定，深圳通学生卡限深圳市学龄前儿童及全日制中小学校、中专学校、技工学校、职业学校的学生使用。申办条件如下：\n"
									+ "  　1、6-14岁（不含14岁）中小学生只需提供身份证即可办理。\n"
									+ "  　2、14-18岁（含14岁）中学生凭已注册的学生证或就读学校开具的在校证明（证明内容包括学生姓名、性别、学校名称、就读年级等）以及身份证或户口本等有效身份证件到深圳通各营业网点。如不在深圳就读则不予申办深圳通学生卡。\n"
									+ "  　3、家长代办深圳通学生卡除需提供申办学生的有效学生证明和身份证明外，还需提供家长的身份证或户口本等有效身份证件用以证明与申办学生的亲属关系。\n"
									+ "  　4、学生卡办理需在深圳通系统内输入学生的身份证号码。\n"
									+ "\n"
									+ "三、残疾人卡办理说明\n"
									+ "　　（一）残疾人证是认定残疾人及残疾类别、等级的合法证件。目前，我国残疾类别共分为七类：视力残疾、听力残疾、言语残疾、智力残疾、精神残疾、肢体残疾及综合残疾。凡符合《中国残疾人实用评定标准》的残疾人均应发给残疾人证。\n"
									+ "　　（二）需办理残疾人证者，首先到区级以上的人民医院或者指定的市级康复机构进行诊断检查，并取得关于残疾状况的检查报告或诊断书。具体检查机构如下：\n"
									+ "　　　1、视力残疾需到市、区级人民医院眼科做视力检查之后持检查报告单。\n"
									+ "　　　2、听力、言语残疾需市、到区级人民医院耳鼻喉科或深圳市早期干预中心进行检查；\n"
									+ "　　　3、智力残疾需到深圳市康宁医院或深圳市早期干预中心进行评估检查；\n"
									+ "　　　4、精神残疾需到深圳市康宁医院检查；\n"
									+ "　　　5、肢体残疾直接到深圳市联福中医康复中心（评估室）检查和残疾等级鉴定；\n"
									+ "　　（三）办证本人应带身份证、户口本、2张两寸近期照片及有关病历资料和诊断书亲自到市联福中医康复中心（评估室）进行残疾等级鉴定。\n"
									+ "　　（四）持残疾等级鉴定报告书到户籍所在地居委会或街道办事处填表申请办理残疾人证。\n"
									+ "　　（五）居委会、街道办事处在收到残疾人表格之日起时间不超过三天内应及时报送到区残联残疾人证专管员处， 审核原始资料，在审核无误后，将资料整理齐全报送市残联权保部审批。\n"
									+ "　　（六）残疾人证遗失需要补办的，必须由居委会开具证明，因证件破损补办的必须将旧证交回市残联。\n"
									+ "　　（七）2001年之前（含2001年）持有残疾人证需换证的同志，换证程序与以上办法同样办理。" },
					{
							"一、 押金卡退卡说明 \n\n　　(一) 深圳通客服网点以及张贴有深圳通退卡业务标志的其他网点均可办理退卡业务。发卡单位将不断拓展和完善退卡网点的建设和服务，请持卡人留意发卡单位的有关宣传和公告。\n"
									+ " 　　(二) 可读卡退卡地点：卡内余额在人民币100元以内（含100元）的可在深圳通客服网点及指定网点办理；卡内余额在人民币100元以上的，在深圳通客服网点办理。 \n"
									+ "　　(三) 不可读卡退卡地点：深圳通客服网点。 \n\n"
									+ "二、 学生卡退卡说明 \n"
									+ "　　携带“学生卡”本人有效证件到深圳通7个客服网点或张贴有深圳通退卡业务标志的其他网点均可办理深圳通学生卡退卡业务。" },
					{
							"1、持卡人可在贴有深圳通充值标识的深圳通代理商进行人工充值，或到代理深圳通业务的银行提供的自助充值机办理自动充值业务。\n"
									+ " 2、深圳通卡首次充值最低限额为50元，每次充值额为50元整数倍。深圳通卡储值额最高不得超过1000元。\n"
									+ " 3、深圳通卡如有透支情况，充值时将首先偿付透支款。 \n"
									+ "4、深圳通卡内储值额以深圳通中央结算系统的记录为准，但明显错误除外。 \n"
									+ "5、深圳通卡不记名不挂失，持卡人应根据自身需要适量充值并妥善保管。" },
					{
							"互通行之深圳通功能条款及细则:\n\n　　1. 此卡的深圳通功能是受深圳通有限公司发布的深圳通发卡条款及附例约束(发卡条款可于深圳通网址下载或于指定网点派发)。\n"
									+ "　　2. 此卡为电子收费的一种非接触式智能IC卡，是一种电子储值钱包。\n"
									+ "　　3. 此卡的深圳通功能与普通成人深圳通卡无异。\n"
									+ "　　4. 此卡的初始储值额为零，使用此卡的深圳通功能前请先充值。\n"
									+ "　　5. 此卡无押金，不记名，不挂失，无透支额，不可退换。\n"
									+ "　　6. 如深圳通余额为零，此卡的深圳通功能即不能使用，直至充值为止。\n"
									+ " 互通行之深圳通功能实用小贴士：\n\n"
									+ "　应该：\n　　1. 此卡应放于卡套内。\n"
									+ "　　2. 此卡可在各深圳通充值网点充值以使用深圳通功能，卡内最高金额为人民币1,000元。\n"
									+ "　　3. 使用时请将此卡拍向深圳通读卡器，直至深圳通交易完成及显示深圳通余额，方可将卡移开。\n"
									+ "　　4. 顾客可退回此卡以作注销，此卡的深圳通功能将会被停用,并退回深圳通余额。此卡注销后将无法重新启动其深圳通功能。\n"
									+ "　　5. 有关此卡的深圳通功能查询，请致电深圳通客户服务热线(86)755-969966。\n\n"
									+ "　不应：\n　　1. 将多于一张的互通行卡（包括具备深圳通功能的各类型深圳通卡）一起放于读写器上。\n"
									+ "　　2. 将互通行卡与其他非接触式智能卡（如门禁卡等）一起放于读写器上。\n"
									+ "　　3. 拍卡太快，可能无法完成交易；在这种情况下，请将互通行卡再次放于读写器上，直至完成交易。\n"
									+ "　　4. 将卡扭曲、涂写、刮花、切割或在卡上粘贴照片或贴纸，此举会影响交易的正常进行。\n"
									+ "　　5. 将卡与硬币、纽扣或拉链放在一起。 将卡放在裤子后袋，坐下时压折卡片破坏卡内芯片及天线。" } };

			public Object getChild(int groupPosition, int childPosition)
			{
				return arms[groupPosition][childPosition];
			}

			public long getChildId(int groupPosition, int childPosition)
			{
				return childPosition;
			}

			// Returns the row length of arms; for any of the four groups that is 1.
			public int getChildrenCount(int groupPosition)
			{
				return arms[groupPosition].length;
			}

			// Same sizing and indent as the image rows, with left, vertically centred grey text.
			private TextView getTextView()
			{
				AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView textView = new TextView(OperatingGuideActivity.this);
				textView.setLayoutParams(lp2);
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView.setPadding(36, 10, 0, 10);
				textView.setTextColor(getResources().getColor(R.color.grey));
				// A single-argument setTextSize is read in scaled pixels, so 19 follows the user's
				// font scale.
				textView.setTextSize(19);
				return textView;
			}

			// Builds a new text view on each call and shows the string from getChild for that
			// position.
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
			{
				TextView textView = getTextView();
				textView.setText(getChild(groupPosition, childPosition).toString());
				return textView;
			}

			public Object getGroup(int groupPosition)
			{
				return armTypes[groupPosition];
			}

			public int getGroupCount()
			{
				// The four titles set the group count, so positions 0 to 3 must also be valid in
				// logos and arms.
				return armTypes.length;
			}

			public long getGroupId(int groupPosition)
			{
				return groupPosition;
			}

			// Same header logic as the image adapter, but it reads logos and armTypes.
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
			{
				// The null root means the inflated RelativeLayout carries no parent layout params
				// of its own, and the list sizes it.
				RelativeLayout parentLayout = (RelativeLayout) View.inflate(OperatingGuideActivity.this, R.layout.activity_operating_guide_groups, null);
				TextView parentTextView = (TextView) parentLayout.findViewById(R.id.textView1);
				ImageView logs = (ImageView) parentLayout.findViewById(R.id.logs);
				logs.setImageResource(logos[groupPosition]);
				parentTextView.setText(getGroup(groupPosition).toString());

				parentTextView.setTextColor(getResources().getColor(R.color.greys));
				ImageView parentImageViw = (ImageView) parentLayout.findViewById(R.id.imageView1);
				if (isExpanded) {
					parentImageViw.setBackgroundResource(R.drawable.btn_retract);
				} else {
					parentImageViw.setBackgroundResource(R.drawable.btn_launch);
				}
				return parentLayout;
			}

			public boolean isChildSelectable(int groupPosition, int childPosition)
			{
				return true;
			}

			public boolean hasStableIds()
			{
				return true;
			}
		};

		// The two lists are separate views with separate adapters, so opening a group in one does
		// not change the other.
		ExpandableListView expandListView = (ExpandableListView) findViewById(R.id.list_guide);
		expandListView.setAdapter(adapter);
	}

	/**
	 * Keeps the normal back behaviour and adds the exit animation.
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
		// Has to follow super.onBackPressed, which finishes the activity; the override then sets
		// the transition for that finish.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
