/*
 * Builds fixed lists of sample beans and hands each one to a shared Jave2JsonFile, which saves it
 * as JSON under a given name. main must create that shared writer before any test method runs,
 * because every test method reads it, and main then runs only test4. test1 and test2 pass a bare
 * list to the writer. test4 and test6 first put their list into the rows field of a row bean and
 * pass that wrapper instead.
 */
package com.iflytek.scoresystem;

import com.iflytek.scoresystem.bean.ConvertBean;
import com.iflytek.scoresystem.bean.ConvertRowBean;
import com.iflytek.scoresystem.bean.GetScoreBean;
import com.iflytek.scoresystem.bean.GoodsBean;
import com.iflytek.scoresystem.bean.ScoreBean;
import com.iflytek.scoresystem.bean.ScoreRowBean;
import com.iflytek.socialservices.lib.base.Jave2JsonFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于将本地JavaBean转化为JSON文件以便测试.
 */
public class RunMain {
    /**
     * Shared writer used by every test method. It is assigned only in main, so calling a test
     * method before that assignment hits a null field and throws NullPointerException.
     */
    private static Jave2JsonFile mJave2JsonFile;

    /**
     * 主函数作为测试入口.
     * @param args     命令行参数.
     */
    public static void main(String[] args) {
        // Must come before the test call, since test4 reads this field.
        mJave2JsonFile = new Jave2JsonFile(null, RunMain.class);
        test4();
    }


    public static void test1() {
        ArrayList<GetScoreBean> mTaskDatas = new ArrayList<>();
        // Entries with the same first argument (empty, or a group title) are added one after
        // another, so the list order keeps each group together. Point values are signed strings
        // such as "+20", not numbers.
        mTaskDatas.add(new GetScoreBean("", "icon_yqhy", "+20", "邀请好友", "com.iflytek.1", "0"));
        mTaskDatas.add(new GetScoreBean("", "icon_szsq", "+20", "设置社区", "com.iflytek.2", "0"));
        mTaskDatas.add(new GetScoreBean("", "icon_smrz", "+20", "实名认证", "com.iflytek.3", "0"));
        mTaskDatas.add(new GetScoreBean("炫彩邻里", "icon_cjqz", "+10", "创建圈子", "com.iflytek.4", "0"));
        mTaskDatas.add(new GetScoreBean("炫彩邻里", "icon_fbhd", "+10", "发布活动", "com.iflytek.5", "0"));
        mTaskDatas.add(new GetScoreBean("炫彩邻里", "icon_fbht", "+10", "发布话题", "com.iflytek.6", "0"));
        mTaskDatas.add(new GetScoreBean("党员向前冲", "icon_cjqz", "+5", "创建圈子", "com.iflytek.7", "0"));
        mTaskDatas.add(new GetScoreBean("党员向前冲", "icon_fbhd", "+5", "发布活动", "com.iflytek.8", "0"));
        mTaskDatas.add(new GetScoreBean("党员向前冲", "icon_dybd", "+5", "党员报道", "com.iflytek.9", "0"));
        mTaskDatas.add(new GetScoreBean("公益活动", "icon_cjhd", "+5", "参加活动", "com.iflytek.10", "0"));
        mTaskDatas.add(new GetScoreBean("公益活动", "icon_cwzyz", "+5", "成为志愿者", "com.iflytek.11", "0"));
        // The list itself is saved, with no wrapper object around it.
        mJave2JsonFile.saveJson2File(mTaskDatas, "JF158");
    }

    public static void test2() {
        ArrayList<GoodsBean> mGoodsDatas = new ArrayList<>();
        // Each goods entry takes five strings, the second being an image URL. The last two strings
        // differ per item, for example 400 and 200 in the first entry.
        mGoodsDatas.add(new GoodsBean("111", "http://i7.qhimg.com/t01696377db035033ec.jpg", "苹果7s（1024G）", "400", "200"));
        mGoodsDatas.add(new GoodsBean("222", "http://imgtest.meiliworks.com/pic/_o/8e/31/b239e4937be85c831b8ec59165fc_800_800.jpg", "高端手套", "250", "100"));
        mGoodsDatas.add(new GoodsBean("333", "http://pic.weifengke.com/cms/discuss/2014/06/26/10afcc471b5b47d4ead47ad3f3ab4ac9_440x440.png", "50元充值卡", "300", "300"));
        mJave2JsonFile.saveJson2File(mGoodsDatas, "JF666");
    }

    private static void test4() {
        ConvertRowBean convertRowBean = new ConvertRowBean();
        List<ConvertBean> mDataList = new ArrayList<>();
        // The first four entries cover all four combinations of the two int arguments: 1/1, 0/1,
        // 1/0 and 0/0.
        mDataList.add(new ConvertBean("2016-05-10 12:12:12", "示例商家", "132", "321", "456b45628", "多功能塑胶手套", 1, 1, "2016-05-10 12:12:12", 300));
        mDataList.add(new ConvertBean("2016-05-10 12:12:12", "示例商家", "132", "321", "456b45628", "多功能塑胶手套", 0, 1, "2016-05-10 12:12:12", 300));
        mDataList.add(new ConvertBean("2016-05-10 12:12:12", "示例商家", "132", "321", "456b45628", "多功能塑胶手套", 1, 0, "2016-05-10 12:12:12", 300));
        mDataList.add(new ConvertBean("2016-05-10 12:12:12", "示例商家", "132", "321", "456b45628", "多功能塑胶手套", 0, 0, "2016-05-10 12:12:12", 300));
        // Appends 20 copies of the 1/1 case, so the saved list has 4 + 20 = 24 rows.
        for (int i = 0; i < 20; i++)
            mDataList.add(new ConvertBean("2016-05-10 12:12:12", "示例商家", "132", "321", "456b45628", "多功能塑胶手套", 1, 1, "2016-05-10 12:12:12", 300));
        // Assigning the list to rows means the saved object is the wrapper, not the bare list.
        convertRowBean.rows = mDataList;
        mJave2JsonFile.saveJson2File(convertRowBean, "JF126");
    }

    private static void test6() {
        ScoreRowBean scoreRowBean = new ScoreRowBean();
        List<ScoreBean> mDataList = new ArrayList<>();
        // Five distinct entries plus the 20 repeats below give 25 rows. The last string argument
        // is "1" in every entry.
        mDataList.add(new ScoreBean("注册账号", "2015-2-12", "10", "46554133b5", "1"));
        mDataList.add(new ScoreBean("每日签到", "2015-2-12", "1", "46554133b5", "1"));
        mDataList.add(new ScoreBean("报名活动", "2015-2-12", "10", "46554133b5", "1"));
        mDataList.add(new ScoreBean("长得帅", "2015-2-12", "100", "46554133b5", "1"));
        mDataList.add(new ScoreBean("长得特帅", "2015-2-12", "1000", "46554133b5", "1"));
        for (int i = 0; i < 20; i++)
            mDataList.add(new ScoreBean("注册账号", "2015-2-12", "10", "46554133b5", "1"));
        scoreRowBean.rows = mDataList;
        mJave2JsonFile.saveJson2File(scoreRowBean, "INTE0002");
    }

}
