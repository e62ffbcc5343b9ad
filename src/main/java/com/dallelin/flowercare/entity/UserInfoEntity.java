/*
 * Holds a user's profile in four parts: BasicBean with nick and portrait, JetonBean with
 * experience and coin figures, SocialBean with activity counters, and a list of linked Account
 * entries. The outer class and every nested class implement Serializable, so the whole graph can
 * be written as one object. That holds only if the List instance given to setAccounts is itself
 * serializable. Parts never set stay null.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;
import java.util.List;

/** 
* @ClassName: UserInfoEntity 
* @Description: 账户信息
*/
public class UserInfoEntity implements Serializable{

	private BasicBean basic;
	private JetonBean jeton;
	private SocialBean social;
	/**
	 * May be null or empty. The setter keeps the caller's list itself, so adding to that list
	 * elsewhere changes what getAccounts returns.
	 */
	private List<Account> accounts;
	
	public BasicBean getBasic() {
		return basic;
	}
	public void setBasic(BasicBean basic) {
		this.basic = basic;
	}
	public JetonBean getJeton() {
		return jeton;
	}
	public void setJeton(JetonBean jeton) {
		this.jeton = jeton;
	}
	public SocialBean getSocial() {
		return social;
	}
	public void setSocial(SocialBean social) {
		this.social = social;
	}
	
	public List<Account> getAccounts() {
		return accounts;
	}
	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}
	/**
	 * One linked account reduced to its origin and nickname, both plain Strings.
	 */
	public static class Account implements Serializable{
		
		/**
		 * 账户的来源
		 */
		private String origin;
		/**
		 * 账户的昵称
		 */
		private String nick;
		
		public String getOrigin() {
			return origin;
		}
		public void setOrigin(String origin) {
			this.origin = origin;
		}
		public String getNick() {
			return nick;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}
	}
	
	/**
	 * Nine int counters that default to 0 when unset. The int type caps each at 2147483647, and
	 * negative values are stored as given.
	 */
	public static class SocialBean implements Serializable{

		/**
		 * 粉丝数
		 */
		private int follower_count;
		/**
		 * 关注数
		 */
		private int following_count;
		/**
		 * 文章储存数
		 */
		private int post_count;
		/**
		 * 浏览文章数
		 */
		private int visit_count;
		/**
		 * 评论数
		 */
		private int comment_count;
		/**
		 * 分享数
		 */
		private int recommend_count;
		/**
		 * 收藏数
		 */
		private int collect_count;
		/**
		 * 点赞数
		 */
		private int like;
		/**
		 * 投诉数
		 */
		private int complaint_count;
		
		public int getFollower_count() {
			return follower_count;
		}
		public void setFollower_count(int follower_count) {
			this.follower_count = follower_count;
		}
		
		public int getFollowing_count() {
			return following_count;
		}
		public void setFollowing_count(int following_count) {
			this.following_count = following_count;
		}
		public int getPost_count() {
			return post_count;
		}
		public void setPost_count(int post_count) {
			this.post_count = post_count;
		}
		
		public int getVisit_count() {
			return visit_count;
		}
		public void setVisit_count(int visit_count) {
			this.visit_count = visit_count;
		}
		public int getComment_count() {
			return comment_count;
		}
		public void setComment_count(int comment_count) {
			this.comment_count = comment_count;
		}

		public int getRecommend_count() {
			return recommend_count;
		}
		public void setRecommend_count(int recommend_count) {
			this.recommend_count = recommend_count;
		}
		public int getCollect_count() {
			return collect_count;
		}
		public void setCollect_count(int collect_count) {
			this.collect_count = collect_count;
		}
		/**
		 * The like counter drops the _count suffix the other counters use, so its accessors are
		 * getLike and setLike and its property name is like.
		 */
		public int getLike() {
			return like;
		}
		public void setLike(int like) {
			this.like = like;
		}
		public int getComplaint_count() {
			return complaint_count;
		}
		public void setComplaint_count(int complaint_count) {
			this.complaint_count = complaint_count;
		}
	}
	
	/**
	 * Keeps the current exp and coin beside the total pair t_exp and t_coin. Nothing derives one
	 * from another, so each of the four is set on its own.
	 */
	public static class JetonBean implements Serializable{
		
		/**
		 * 经验
		 */
		private int exp;
		/**
		 * 代币数
		 */
		private int coin;
		/**
		 * 总经验
		 */
		private int t_exp;
		/**
		 * 总代币
		 */
		private int t_coin;
		/**
		 * 注册绑定时日期
		 */
		private String t_time;
		
		public int getExp() {
			return exp;
		}
		public void setExp(int exp) {
			this.exp = exp;
		}
		public int getCoin() {
			return coin;
		}
		public void setCoin(int coin) {
			this.coin = coin;
		}

		public int getT_exp() {
			return t_exp;
		}
		public void setT_exp(int t_exp) {
			this.t_exp = t_exp;
		}
		public int getT_coin() {
			return t_coin;
		}
		public void setT_coin(int t_coin) {
			this.t_coin = t_coin;
		}
		/**
		 * t_time is kept as an unparsed String, so its date format is whatever the source
		 * supplied.
		 */
		public String getT_time() {
			return t_time;
		}
		public void setT_time(String t_time) {
			this.t_time = t_time;
		}
	}
	
	/**
	 * portrait and nick are plain Strings; the portrait value is neither fetched nor checked here.
	 */
	public static class BasicBean implements Serializable{
		/**
		 * 头象
		 */
		private String portrait;
		/**
		 * 昵称
		 */
		private String nick;
		public String getNick() {
			return nick;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}
		public String getPortrait() {
			return portrait;
		}
		public void setPortrait(String portrait) {
			this.portrait = portrait;
		}
	}
}
