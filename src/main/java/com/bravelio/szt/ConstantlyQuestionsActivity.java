/*
 * Shows a fixed list of frequently asked questions in an expandable list, where each question is a
 * group header and expanding it reveals its answer. onCreate reuses a guide layout, sets its title
 * text at runtime and attaches an anonymous adapter. The adapter reads from two parallel string
 * arrays: a group index picks the question, and the same index picks the answer row. Pressing back
 * closes the screen with a slide-out animation.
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

public class ConstantlyQuestionsActivity extends  BaseActivity{
	private TextView map_txvTitle;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain both the title view map_txvTitle and the ExpandableListView
        // list_guide, because both are looked up by id below and are used without null checks.
        setContentView(R.layout.activity_operating_guide);
        
        
        map_txvTitle=(TextView)findViewById(R.id.map_txvTitle);
        // The layout's title is overwritten here so the shared layout can serve this screen.
        map_txvTitle.setText("常见问题");
        
       
        // The adapter holds only constant arrays, so the list content never changes while the
        // screen is alive.
        ExpandableListAdapter adapter=new BaseExpandableListAdapter() {
            int[] logos=new int[]{R.drawable.icon_explain,R.drawable.icon_returncard,R.drawable.icon_chong,R.drawable.icon_interflow,};
            // Index i in this array is the question whose answer sits in row i of arms, so both
            // arrays must keep the same length and order when entries are added or removed.
            private String[] armTypes=new String[]{"为什么付款成功后卡里的余额没变?","如何使用小鱼支付查询深圳通普通卡余额？",
            		"如何使用小鱼支付为深圳通普通卡充值？","小鱼账户可以绑定几张深圳通卡？可随时解绑么？",
            		"深圳通普通卡充值异常该怎么处理？","什么是电信NFC手机深圳通？我在哪里办理？",
            		"如何给电信NFC手机深圳通卡充值？","为什么小鱼支付APP读不到我的NFC手机深圳通卡？",
            		"如何开通我的电信NFC手机深圳通卡片？","我可以给别人的NFC手机深圳通卡充值吗？",
            		"NFC手机深圳通充值失败怎么办?能退款吗？","电信天翼手机深圳通充值时为何提示“未开通手机深圳通”?",
            		"充值异常在APP上读卡确认不了充值状态怎么办？","使用小鱼支付为深圳通普通卡充值需要哪些前提条件？",
            		"哪些手机可以为深圳通卡充值？","小鱼支付可以为哪些类型的深圳通普卡充值？",
            		"小鱼支付是否可以为手机深圳通充值？","查余额或充值过程深圳通卡应放在手机背部的哪个位置？",
            		"同一账号可以在不同手机上同时登录吗？","不同网络环境对于充值时间的影响大吗？",
            		"小鱼支付通过哪种支付工具为深圳通充值？","可能导致充值失败的原因有哪些？",
            		"充值过程是否收取手续费或其他费用？","支付宝扣款成功，但充值失败，该如何退款",
            		"充值失败后的退款时间为多久？","购卡的流程是怎么样的？我购买了卡片后，多久可以收到呢？",
            		"如何查询购卡的物流信息？","遇到无法升级时我要如何处理？",
            		"从哪里可以下载到小鱼支付最新版本？","如何联系到小鱼支付的客服人员？"};
            // Each row holds the children of one group; every row here has a single string, so
            // each question expands to exactly one answer line.
            private String[][] arms=new String[][]{
                            {"亲,支付完成只是付款成功了，还需要把卡放到手机后面进行充值，您可以在小鱼账户——我的订单中找到您支付完成的订单，点重新充值然后把卡放到手机后面完成充值。"},
                            {"亲，在小鱼支付App主页面下，按提示将深圳通置于手机背面的NFC天线处即可读取深圳通卡内余额哦，很方便哒！"},
                            {"亲，在小鱼支付充值主页面下，将深圳通置于手机背面的NFC天线处（首次读取时可以稍微上下移动，找到最佳读取位置），进入充值页面，点击充值按钮，按提示操作即可为深圳通充值哦。详情可以参看充值手册或咨询我们的客服400-000-0000。"},
                            {"亲，一个账户最多可以绑定3张深圳通卡哦。支持随时解绑，不过每天只能解绑一张哦。"},
                            {"亲，可以在“小鱼账户”“我的订单”中找到状态未知的订单，将深圳通卡放在手机背面进行验卡后确认哦。"},
                            {"亲，电信NFC手机深圳通是指支持NFC技术的电信手机深圳通UIM卡，它比非NFC手机深圳通使用更快捷。您可以在电信营业厅办理。"},
                            {"亲，登陆小鱼支付App后，点击“手机深圳通”按键，小鱼App会自动读取NFC-UIM卡深圳通余额及卡号等信息，按照提示充值即可。"},
                            {"亲，如果您的手机含有两个卡槽（即双卡手机），务必确保NFC-UIM卡插在卡槽一里哦。如果仍然无法读取卡信息，请及时联系我们的客服人员。"},
                            {"亲，初次使用当点击“手机深圳通”按键时，小鱼支付App将自动弹出开通提示框，您只需要点击“开通”键即可。"},
                            {"亲，使用小鱼支付App只能给自己的NFC手机深圳通卡充值哦。不过亲可以给其他手机深圳通卡（非NFC）进行充值。"},
                            {"亲，通过小鱼支付App给NFC手机深圳通充值失败时，您可以自助选择重新充值或者申请退款，重新充值是不需要另外扣款的哦。"},
                            {"亲，天翼手机深圳通分为4G NFC手机深圳通和3G手机深圳通两种。如果是4G NFC手机深圳通是不需要输入手机号码的，如果界面提示“未开通”或者需要输入手机号码有可能是亲的4G深圳通卡放错位置或者NFC出现问题；如果亲用的是3G手机深圳通需要到天翼深圳通管理系统查询卡状态。"},
                            {"亲，充值异常你需要耐心等待哦，系统处理完成后会有客服人员联系你。一般需要2-10天可以确认结果。"},
                            {"亲，手机系统需为Andorid 2.3.3以上并具有NFC功能，同时记得打开NFC功能并连接网络（WIFI/2G/3G/4G）哦！"},
                            {"亲，大多具备NFC功能的安卓手机都可以哦：小米2A，三星大部分支持NFC功能机型，HTC大部分支持NFC功能机型，oppo find 5及以上机型, SONY大部分支持NFC功能机型、魅族MX3、一加、华为大部分支持NFC功能机型等。"},
                            {"亲，目前支持成人卡（A卡）、学生卡（A卡）以及部分的异形卡。对不支持充值的卡，在贴卡查询时候，不会出现“充值”按钮。所以请放心使用！"},
                            {"亲，目前支持的手机深圳通有：联通手机深圳通、电信手机深圳通和电信NFC-SIM。"},
                            {"亲，请将深圳通卡放在手机背部的中间位置，一旦成功读取，切勿来回移动哦。"},
                            {"亲，小鱼支付允许同一账号在不同手机上同时登录哦。"},
                            {"亲，不同网络环境对充值影响相对较大哦。充值时间：2G大约25秒，3G大约10秒，4G/WIFI大约 5秒。"},
                            {"亲，暂时只支持支付宝和翼支付充值哦，不过我们会尽快增加新的支付工具。"},
                            {"亲，网络不通、手机没电、卡类型不支持、手机不兼容等原因都可以造成充值失败哦。另外，记得充值时切勿移动卡片哦。"},
                            {"亲，充值过程我们是不收取任何手续费哦。"},
                            {"亲，系统确认充值失败后，可以在“小鱼账户”“我的订单”中找到失败的订单申请退款哒。"},
                            {"亲，申请退款后，充值款会在3个工作日内退回到您支付宝账户。"},
                            {"亲，在服务页面中，点击购卡选项，进入选择图片页面，点击喜欢的深圳通卡片，按提示操作完成付款后，5个工作日可以到货哦。详情还可以拨打我们的客服热线400-000-0000！"},
                            {"亲，请打开“我的订单”页面选择“支付订单”选项，就可以看到相应订单的物流信息哦！"},
                            {"亲，如果无法升级，请打开手机“设置”-“更多”/“一般”-“应用程序管理器”找到小鱼支付后，选中“显示通知”后再做尝试。"},
                            {"亲， 你可以在机锋市场、应用汇安智市场、应用宝、360手机助手、豌豆荚、小米应用商店等应用市场搜索小鱼支付下载。"},
                            {"亲，我们的客服电话是400-000-0000，也可以登录小鱼支付官网http://www.company.example/点击QQ头像，与我们客服交流。"},};

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                // Throws ArrayIndexOutOfBoundsException if the list asks for a position beyond the
                // arrays, which cannot happen while getGroupCount and getChildrenCount read the
                // same arrays.
                return arms[groupPosition][childPosition];}

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                // The child position is used as the id; it is unique only within its group, which
                // is enough because each group has one child.
                return childPosition;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Returns the row length, for example 1 for every question, so the list draws one
                // answer under each expanded header.
                return arms[groupPosition].length;
            }
            //生成TextView的方法
            private TextView getTextView() {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,//设置宽度，占满
                        ViewGroup.LayoutParams.WRAP_CONTENT);//设置高度，包裹内容
                final TextView textView = new TextView(ConstantlyQuestionsActivity.this);
                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
                // These padding values are in pixels because setPadding takes raw pixels; the 56
                // left inset indents answers under their question.
                textView.setPadding(56, 10, 0, 10);//设置内边距
                textView.setTextColor(getResources().getColor(R.color.grey));//设置颜色
                // The single-argument setTextSize is interpreted in scaled pixels, so the answer
                // text follows the user's font-size setting.
                textView.setTextSize(19);
            	
                return textView;
            }
            
            @Override
            public View getChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {
                // A new TextView is built on every call, so the incoming convertView plays no part
                // in the result.
                TextView textView = getTextView();
                textView.setText(getChild(groupPosition, childPosition).toString());
                return textView;
            }
            @Override
            public Object getGroup(int groupPosition) {
                return armTypes[groupPosition];
            }

            @Override
            public int getGroupCount()
            {
                return armTypes.length;
            }

            @Override
            public long getGroupId(int groupPosition)
            {
                // Group ids equal positions, which hasStableIds can promise because the arrays
                // never change.
                return groupPosition;
            }

            @Override
            public View getGroupView(int groupPosition,
                                     boolean isExpanded, View convertView, ViewGroup parent)
            {
                // Each header is inflated from its own row layout, which must provide textView1,
                // logs and imageView1.
                RelativeLayout parentLayout=(RelativeLayout) View.inflate(ConstantlyQuestionsActivity.this,
                        R.layout.activity_operating_guide_groups,null);
                TextView parentTextView=(TextView)parentLayout.findViewById(R.id.textView1);
                ImageView parentImageViw=(ImageView)parentLayout.findViewById(R.id.logs);
                // The row layout's logo image is hidden, so headers show only the question text
                // and the arrow.
                parentImageViw.setVisibility(View.GONE);
                parentTextView.setText(getGroup(groupPosition).toString());
                parentTextView.setTextColor(getResources().getColor(R.color.greys));
    	       
    	        ImageView imageView1=(ImageView)parentLayout.findViewById(R.id.imageView1);
    	        // The list calls getGroupView again when a group opens or closes, so this branch
    	        // swaps the arrow: btn_retract while expanded, btn_launch while collapsed.
    	        if(isExpanded){
    	        	imageView1.setBackgroundResource(R.drawable.btn_retract);
    	        }else{
    	        	imageView1.setBackgroundResource(R.drawable.btn_launch);
    	        }
                return parentLayout;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Returning true lets answer rows receive clicks and selection highlighting.
                return true;
            }

            @Override
            public boolean hasStableIds() {
                // Safe to report stable ids because ids come straight from fixed positions in
                // constant arrays.
                return true;
            }};
            ExpandableListView lv
            =(ExpandableListView)findViewById(R.id.list_guide);
            // Setting the adapter makes the list request group views immediately, with every group
            // collapsed at first.
            lv.setAdapter(adapter);
        
    }
	
	@Override
	public void onBackPressed() {
	    // The base implementation finishes the activity; the transition override must come after
	    // that call so it applies to this exit.
	    super.onBackPressed();
	    // Replaces the default exit animation with a left-in, right-out slide for the screen being
	    // revealed and the one closing.
	    overridePendingTransition(
	            R.anim.push_left_in, R.anim.push_right_out);
	}
}
