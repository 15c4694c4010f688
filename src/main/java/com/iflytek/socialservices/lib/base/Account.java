package com.iflytek.socialservices.lib.base;

/**
 * 账号信息
 *
 */
public class Account {
	/**
	 * Every String field defaults to "" so that reads of unset fields give "" rather than null.
	 * The exceptions are id (a Long, null by default) and volunteerId (null). fansNum,
	 * attentionNum and communityNum are strings defaulting to "0" and need parsing before any
	 * arithmetic.
	 */
	public Long id;
	/**用户ID*/
	public String userId ="";
	/**用户名*/
	public String name ="";
	/**用户登录ID*/
	public String ukey="";
	/** 登录名 */
	public String loginName ="";
	/**身份证号*/
	public String sfzh ="";
	/**用户密码*/
	public String password ="";
	/** 有效期结束日期 */
	public String validityPeriodEnd ="";
	/** 有效期开始日期 */
	public String validityPeriodStart = "";
	/** 是否有效 */
	public String validState ="";

	/** 添加时间 */
	public String createTime ="";
	/** 修改时间 */
	public String updateTime ="";
	/**删除状态*/
	public String deleteState ="";
	/**用户明细表ID*/
	public String userDetailId ="";
	/**组织ID**/
	public String orgId ="";
	/**用户类型**/
	public String userType ="";
	/**级别**/
	public String userLevel ="";
	/**描述**/
	public String description ="";
	/**邮箱**/
	public String email ="";
	/**办公电话**/
	public String officePhone ="";
	/**家庭电话**/
	public String homePhone ="";
	/**移动电话**/
	public String mobilePhone ="";
	/**联系地址**/
	public String address ="";
	/**邮编**/
	public String zipcode ="";
	/**性别**/
	public String sex ="";
	/**出生日期**/
	public String birthday ="";
	/**民族**/
	public String nation ="";
	/**国籍**/
	public String country ="";
	/**学历**/
	public String education ="";
	/**政治面目**/
	public String zzmm ="";
	/**职务**/
	public String zw ="";
	public String zj ="";
	public String jh ="";
	/**备注**/
	public String remark ="";
	/**数字排序**/
	public String orderNum ="";
	/**安全密码**/
	public String securityPassword ="";
	//认证级别
	public String authenticateLevel ="";
	public String authenticateOvertime ="";
	//昵称
	public String nickName ="";

	//籍贯 - 省
	public String birthplaceProvince ="";
	//籍贯-市
	public String birthplaceCity ="";
	//籍贯-县（区）
	public String birthplaceCounty ="";
	//籍贯 详细地址
	public String birthplaceDetail ="";
	//籍贯 完整信息
	public String birthplaceFull ="";
	//住址- 省
	public String residenceProvince ="";
	//住址-市
	public String residenceCity ="";
	//住址-县（区）
	public String residenceCounty ="";
	//住址-镇（乡）
	public String residenceTown ="";
	//住址村或小区
	public String residenceCommunity ="";
	//住址详细信息
	public String residenceDetail ="";
	//住址完整信息
	public String residenceFull ="";

	//个人头像地址
	public String headAddress ="";
	//用户所属社区编码
	public String communityCode = "";
	/*该用户是否有权限*/
	public String isAuthority ="";
	//党员
	public String dangY ="";

	//实名用户认证图片
	public String certifyImgUrl ="";
	//粉丝个数
	public String fansNum = "0";
	//关注个数
	public String attentionNum = "0";
	//参加个数
	public String communityNum = "0";
	/**token*/
	public String token ="";

	//志愿者ID
	public String volunteerId;

}
