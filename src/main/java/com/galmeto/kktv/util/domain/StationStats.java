/*
 * Holds one period's statistics for a station and renders them as quoted CSV text, either as a
 * daily, weekly or monthly row. Callers fill the fields through the setters, then call the static
 * getCSVHead for the header line and toCSVObject on each instance for its data line. The same type
 * string is passed to both, and the two methods must list columns in the same order. Nothing is
 * computed here: every count, amount, rate and ARPU is stored and printed exactly as it was set.
 */
package com.galmeto.kktv.util.domain;

/**
 * A mutable holder with no validation, so negative or inconsistent values pass straight into the
 * CSV output. Each period type reads a different subset of the fields, so which setters a caller
 * must fill depends on which type it will export.
 */
public class StationStats {
	
	/**
	 * Only the daily row writes recordDate. Weekly rows use recordStartDate and recordEndDate, and
	 * monthly rows use recordYear and recordMonth. A String left unset prints as the text null,
	 * because StringBuffer.append turns a null String into that word.
	 */
	private String recordDate;

	private String recordStartDate;

	private String recordEndDate;

	private int recordYear;

	private int recordMonth;
	
	/**
	 * newUser, newRegister and uv appear in all three row types. totalUser and totalRegister
	 * appear only in the daily row.
	 */
	private int newUser;
	
	private int newRegister;
	
	private int totalUser;
	
	private int totalRegister;

	/**
	 * login is written only in the daily row. loginTwice is written only in the weekly row, where
	 * it fills the column the header labels as weekly active users.
	 */
	private int login;
	private int loginTwice;

	private int uv;

	/**
	 * Rate fields are printed with a percent sign appended and no scaling or rounding. For
	 * example, 12.5 becomes "12.5%", 0.125 becomes "0.125%", and 100.0/3 becomes
	 * "33.333333333333336%". Callers must store percentages already rounded to the precision they
	 * want shown.
	 */
	private double newUserRate;
	
	/**
	 * nextDayStay, yesterdayRegister, nextWeekStay, lastWeekRegister, nextMonthStay and
	 * lastMonthRegister are not written by either CSV method. Only nextStayRate reaches the
	 * output, in the weekly and monthly rows.
	 */
	private int nextDayStay;
	
	private int yesterdayRegister;
	
	private int nextWeekStay;
	
	private int lastWeekRegister;

	private int nextMonthStay;
	
	private int lastMonthRegister;
	
	/**
	 * nextStayRate feeds the retention column of both the weekly and monthly rows. It is not part
	 * of the daily row.
	 */
	private double nextStayRate;
	
	private double activeRate;
	
	/**
	 * onlineMax and averageOnlineTime appear only in the daily row, between the activity rate and
	 * the actor columns.
	 */
	private int onlineMax;
	
	private int averageOnlineTime;
	
	private int newActor;
	
	private int totalActor;
	
	private int liveActor;
	
	private double liveRate;
	
	/**
	 * The levelupActor and crownActor counts are not exported. The CSV rows carry only levelupRate
	 * and crownRate.
	 */
	private int levelupActor;
	
	private double levelupRate;
	
	private int crownActor;
	
	private double crownRate;

	/**
	 * The long amount fields (actorIncome, rechargeAmount, consumeAmount) print as plain integer
	 * digits. Holding them as long leaves room beyond the int range for large totals.
	 */
	private long actorIncome;

	private int newRecharger;

	/**
	 * totalRecharger and totalConsumer appear only in the daily row. The weekly and monthly rows
	 * skip them and keep the per-period counts.
	 */
	private int totalRecharger;
	
	private int recharger;
	
	private long rechargeAmount;
	
	private int newConsumer;
	
	private int totalConsumer;
	
	private int consumer;
	
	private long consumeAmount;
	
	/**
	 * newUserRecharger is not written by either CSV method. newUserRechargerConvertRate is the
	 * field the rows carry.
	 */
	private int newUserRecharger;
	
	private double rechargeRate;
	
	private double consumeRate;
	
	private double newUserRechargerConvertRate;

	/**
	 * totalRechargeConvertRate is written only in the daily row.
	 */
	private double totalRechargeConvertRate;

	/**
	 * The three ARPU values are printed without a percent sign, in Double.toString form. For
	 * example, 2.5 prints as "2.5" and 1.0E-4 keeps its exponent notation.
	 */
	private double rechargeARPU;
	
	private double consumeARPU;
	
	private double uvRechargeARPU;

	/**
	 * The accessors below only read and assign fields. They do no checks and derive nothing, so
	 * any rate or ARPU must be computed by the caller before export.
	 */
	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public int getRecordYear() {
		return recordYear;
	}

	public void setRecordYear(int recordYear) {
		this.recordYear = recordYear;
	}

	public int getRecordMonth() {
		return recordMonth;
	}

	public void setRecordMonth(int recordMonth) {
		this.recordMonth = recordMonth;
	}

	public int getNewUser() {
		return newUser;
	}

	public void setNewUser(int newUser) {
		this.newUser = newUser;
	}

	public int getNewRegister() {
		return newRegister;
	}

	public void setNewRegister(int newRegister) {
		this.newRegister = newRegister;
	}

	public int getTotalUser() {
		return totalUser;
	}

	public void setTotalUser(int totalUser) {
		this.totalUser = totalUser;
	}

	public int getTotalRegister() {
		return totalRegister;
	}

	public void setTotalRegister(int totalRegister) {
		this.totalRegister = totalRegister;
	}

	public int getLogin() {
		return login;
	}

	public void setLogin(int login) {
		this.login = login;
	}

	public int getUv() {
		return uv;
	}

	public void setUv(int uv) {
		this.uv = uv;
	}

	public double getNewUserRate() {
		return newUserRate;
	}

	public void setNewUserRate(double newUserRate) {
		this.newUserRate = newUserRate;
	}

	public int getNextDayStay() {
		return nextDayStay;
	}

	public void setNextDayStay(int nextDayStay) {
		this.nextDayStay = nextDayStay;
	}

	public int getYesterdayRegister() {
		return yesterdayRegister;
	}

	public void setYesterdayRegister(int yesterdayRegister) {
		this.yesterdayRegister = yesterdayRegister;
	}

	public double getNextStayRate() {
		return nextStayRate;
	}

	public void setNextStayRate(double nextStayRate) {
		this.nextStayRate = nextStayRate;
	}

	public double getActiveRate() {
		return activeRate;
	}

	public void setActiveRate(double activeRate) {
		this.activeRate = activeRate;
	}

	public int getOnlineMax() {
		return onlineMax;
	}

	public void setOnlineMax(int onlineMax) {
		this.onlineMax = onlineMax;
	}

	public int getAverageOnlineTime() {
		return averageOnlineTime;
	}

	public void setAverageOnlineTime(int averageOnlineTime) {
		this.averageOnlineTime = averageOnlineTime;
	}

	public int getNewActor() {
		return newActor;
	}

	public void setNewActor(int newActor) {
		this.newActor = newActor;
	}

	public int getTotalActor() {
		return totalActor;
	}

	public void setTotalActor(int totalActor) {
		this.totalActor = totalActor;
	}

	public int getLiveActor() {
		return liveActor;
	}

	public void setLiveActor(int liveActor) {
		this.liveActor = liveActor;
	}

	public double getLiveRate() {
		return liveRate;
	}

	public void setLiveRate(double liveRate) {
		this.liveRate = liveRate;
	}

	public int getLevelupActor() {
		return levelupActor;
	}

	public void setLevelupActor(int levelupActor) {
		this.levelupActor = levelupActor;
	}

	public double getLevelupRate() {
		return levelupRate;
	}

	public void setLevelupRate(double levelupRate) {
		this.levelupRate = levelupRate;
	}

	public int getCrownActor() {
		return crownActor;
	}

	public void setCrownActor(int crownActor) {
		this.crownActor = crownActor;
	}

	public double getCrownRate() {
		return crownRate;
	}

	public void setCrownRate(double crownRate) {
		this.crownRate = crownRate;
	}

	public long getActorIncome() {
		return actorIncome;
	}

	public void setActorIncome(long actorIncome) {
		this.actorIncome = actorIncome;
	}

	public int getNewRecharger() {
		return newRecharger;
	}

	public void setNewRecharger(int newRecharger) {
		this.newRecharger = newRecharger;
	}

	public int getTotalRecharger() {
		return totalRecharger;
	}

	public void setTotalRecharger(int totalRecharger) {
		this.totalRecharger = totalRecharger;
	}

	public int getRecharger() {
		return recharger;
	}

	public void setRecharger(int recharger) {
		this.recharger = recharger;
	}

	public long getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(long rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public int getNewConsumer() {
		return newConsumer;
	}

	public void setNewConsumer(int newConsumer) {
		this.newConsumer = newConsumer;
	}

	public int getTotalConsumer() {
		return totalConsumer;
	}

	public void setTotalConsumer(int totalConsumer) {
		this.totalConsumer = totalConsumer;
	}

	public int getConsumer() {
		return consumer;
	}

	public void setConsumer(int consumer) {
		this.consumer = consumer;
	}

	public long getConsumeAmount() {
		return consumeAmount;
	}

	public void setConsumeAmount(long consumeAmount) {
		this.consumeAmount = consumeAmount;
	}

	public int getNewUserRecharger() {
		return newUserRecharger;
	}

	public void setNewUserRecharger(int newUserRecharger) {
		this.newUserRecharger = newUserRecharger;
	}

	public double getRechargeRate() {
		return rechargeRate;
	}

	public void setRechargeRate(double rechargeRate) {
		this.rechargeRate = rechargeRate;
	}

	public double getConsumeRate() {
		return consumeRate;
	}

	public void setConsumeRate(double consumeRate) {
		this.consumeRate = consumeRate;
	}

	public double getNewUserRechargerConvertRate() {
		return newUserRechargerConvertRate;
	}

	public void setNewUserRechargerConvertRate(double newUserRechargerConvertRate) {
		this.newUserRechargerConvertRate = newUserRechargerConvertRate;
	}

	public double getTotalRechargeConvertRate() {
		return totalRechargeConvertRate;
	}

	public void setTotalRechargeConvertRate(double totalRechargeConvertRate) {
		this.totalRechargeConvertRate = totalRechargeConvertRate;
	}

	public double getRechargeARPU() {
		return rechargeARPU;
	}

	public void setRechargeARPU(double rechargeARPU) {
		this.rechargeARPU = rechargeARPU;
	}

	public double getConsumeARPU() {
		return consumeARPU;
	}

	public void setConsumeARPU(double consumeARPU) {
		this.consumeARPU = consumeARPU;
	}

	public double getUvRechargeARPU() {
		return uvRechargeARPU;
	}

	public void setUvRechargeARPU(double uvRechargeARPU) {
		this.uvRechargeARPU = uvRechargeARPU;
	}

	public String getRecordStartDate() {
		return recordStartDate;
	}

	public void setRecordStartDate(String recordStartDate) {
		this.recordStartDate = recordStartDate;
	}

	public String getRecordEndDate() {
		return recordEndDate;
	}

	public void setRecordEndDate(String recordEndDate) {
		this.recordEndDate = recordEndDate;
	}

	public int getLoginTwice() {
		return loginTwice;
	}

	public void setLoginTwice(int loginTwice) {
		this.loginTwice = loginTwice;
	}


	public int getNextWeekStay() {
		return nextWeekStay;
	}

	public void setNextWeekStay(int nextWeekStay) {
		this.nextWeekStay = nextWeekStay;
	}

	public int getLastWeekRegister() {
		return lastWeekRegister;
	}

	public void setLastWeekRegister(int lastWeekRegister) {
		this.lastWeekRegister = lastWeekRegister;
	}

	public int getNextMonthStay() {
		return nextMonthStay;
	}

	public void setNextMonthStay(int nextMonthStay) {
		this.nextMonthStay = nextMonthStay;
	}

	public int getLastMonthRegister() {
		return lastMonthRegister;
	}

	public void setLastMonthRegister(int lastMonthRegister) {
		this.lastMonthRegister = lastMonthRegister;
	}

	/**
	 * Builds the header line for the given period type by wrapping each label in double quotes and
	 * separating labels with commas. The match on type is exact and case-sensitive against
	 * "daily", "weekly" and "monthly". Any other string yields an empty string, and a null type
	 * throws NullPointerException from type.equals.
	 */
	static public String getCSVHead(String type) {
		StringBuffer csvHead = new StringBuffer();
		if (type.equals("daily")) {
			// The daily header has 33 columns. The first is the single date, and the last ARPU
			// label closes the line.
			csvHead.append("\"").append("日期").append("\",");
			
			csvHead.append("\"").append("新增用户数").append("\",");
			csvHead.append("\"").append("新增注册数").append("\",");
			csvHead.append("\"").append("总激活用户数").append("\",");
			csvHead.append("\"").append("总注册用户数").append("\",");
			csvHead.append("\"").append("登录用户数").append("\",");
			csvHead.append("\"").append("当日UV").append("\",");
			csvHead.append("\"").append("新用户占比").append("\",");
			csvHead.append("\"").append("活跃度").append("\",");

			csvHead.append("\"").append("最高在线人数").append("\",");
			csvHead.append("\"").append("人均在线时长").append("\",");

			csvHead.append("\"").append("新增主播数").append("\",");
			csvHead.append("\"").append("注册主播总数").append("\",");
			csvHead.append("\"").append("当日直播主播数").append("\",");
			csvHead.append("\"").append("直播主播占比").append("\",");
			csvHead.append("\"").append("升级主播占比").append("\",");
			csvHead.append("\"").append("皇冠主播占比").append("\",");
			csvHead.append("\"").append("主播收入").append("\",");

			csvHead.append("\"").append("新增充值用户数").append("\",");
			csvHead.append("\"").append("累计充值用户数").append("\",");
			csvHead.append("\"").append("充值用户数").append("\",");
			csvHead.append("\"").append("充值金额").append("\",");
			csvHead.append("\"").append("新增消费用户数").append("\",");
			csvHead.append("\"").append("累计消费用户数").append("\",");
			csvHead.append("\"").append("消费用户数").append("\",");
			csvHead.append("\"").append("消费金额").append("\",");
			csvHead.append("\"").append("充值用户占比").append("\",");
			csvHead.append("\"").append("消费用户占比").append("\",");
			csvHead.append("\"").append("新增充值转化率").append("\",");
			csvHead.append("\"").append("总充值转化率").append("\",");
			csvHead.append("\"").append("充值ARPU").append("\",");
			csvHead.append("\"").append("消费ARPU").append("\",");
			// The last label ends with a quote and a newline instead of a comma, so the line has
			// no trailing separator. A new column added after this one must take over the newline,
			// and the matching value in toCSVObject must move in the same way.
			csvHead.append("\"").append("单UV充值ARPU").append("\"\n");
		} else if (type.equals("weekly")) {
			// The weekly header has 27 columns and starts with two date columns. Compared with
			// daily, it drops the total user and register counts, online peak and time, cumulative
			// payer counts and the total conversion rate.
			csvHead.append("\"").append("起始日期").append("\",");
			csvHead.append("\"").append("终止日期").append("\",");
			
			csvHead.append("\"").append("周新增用户数").append("\",");
			csvHead.append("\"").append("周新增注册数").append("\",");
			csvHead.append("\"").append("周活跃用户数").append("\",");
			csvHead.append("\"").append("周UV").append("\",");
			csvHead.append("\"").append("周留存率").append("\",");
			csvHead.append("\"").append("周活跃度").append("\",");

			csvHead.append("\"").append("新增主播数").append("\",");
			csvHead.append("\"").append("注册主播总数").append("\",");
			csvHead.append("\"").append("直播主播数").append("\",");
			csvHead.append("\"").append("直播主播占比").append("\",");
			csvHead.append("\"").append("升级主播占比").append("\",");
			csvHead.append("\"").append("皇冠主播占比").append("\",");
			csvHead.append("\"").append("主播收入").append("\",");

			csvHead.append("\"").append("周新增充值用户数").append("\",");
			csvHead.append("\"").append("周充值用户数").append("\",");
			csvHead.append("\"").append("周充值金额").append("\",");
			csvHead.append("\"").append("周新增消费用户数").append("\",");
			csvHead.append("\"").append("周消费用户数").append("\",");
			csvHead.append("\"").append("周消费金额").append("\",");
			csvHead.append("\"").append("周充值用户占比").append("\",");
			csvHead.append("\"").append("周消费用户占比").append("\",");
			csvHead.append("\"").append("周新增充值转化率").append("\",");
			csvHead.append("\"").append("周充值ARPU").append("\",");
			csvHead.append("\"").append("周消费ARPU").append("\",");
			csvHead.append("\"").append("周单UV充值ARPU").append("\"\n");
		} else if (type.equals("monthly")) {
			// The monthly header has 26 columns and starts with separate year and month columns.
			// It is the weekly layout without the active-user column.
			csvHead.append("\"").append("年").append("\",");
			csvHead.append("\"").append("月").append("\",");
			csvHead.append("\"").append("月新增用户数").append("\",");
			csvHead.append("\"").append("月新增注册数").append("\",");
			csvHead.append("\"").append("月UV").append("\",");
			csvHead.append("\"").append("月留存率").append("\",");
			csvHead.append("\"").append("月活跃度").append("\",");

			csvHead.append("\"").append("新增主播数").append("\",");
			csvHead.append("\"").append("注册主播总数").append("\",");
			csvHead.append("\"").append("直播主播数").append("\",");
			csvHead.append("\"").append("直播主播占比").append("\",");
			csvHead.append("\"").append("升级主播占比").append("\",");
			csvHead.append("\"").append("皇冠主播占比").append("\",");
			csvHead.append("\"").append("主播收入").append("\",");

			csvHead.append("\"").append("月新增充值用户数").append("\",");
			csvHead.append("\"").append("月充值用户数").append("\",");
			csvHead.append("\"").append("月充值金额").append("\",");
			csvHead.append("\"").append("月新增消费用户数").append("\",");
			csvHead.append("\"").append("月消费用户数").append("\",");
			csvHead.append("\"").append("月消费金额").append("\",");
			csvHead.append("\"").append("月充值用户占比").append("\",");
			csvHead.append("\"").append("月消费用户占比").append("\",");
			csvHead.append("\"").append("月新增充值转化率").append("\",");
			csvHead.append("\"").append("月充值ARPU").append("\",");
			csvHead.append("\"").append("月消费ARPU").append("\",");
			csvHead.append("\"").append("月单UV充值ARPU").append("\"\n");
		}
		return csvHead.toString();
	}

	/**
	 * Produces one data line in the column order of getCSVHead for the same type. Changing the
	 * order or count in one method without the other shifts every later value under the wrong
	 * label. An unknown type returns an empty string and a null type throws NullPointerException.
	 * Values are written by StringBuffer.append, so ints and longs print as decimal digits and
	 * doubles in Double.toString form.
	 */
	public String toCSVObject(String type) {
		StringBuffer csv = new StringBuffer();
		if (type.equals("daily")) {
			// The daily row opens with recordDate. Counting the appends through the final
			// uvRechargeARPU gives 33 values, matching the daily header.
			csv.append("\"").append(recordDate).append("\",");
			
			csv.append("\"").append(newUser).append("\",");
			csv.append("\"").append(newRegister).append("\",");
			csv.append("\"").append(totalUser).append("\",");
			csv.append("\"").append(totalRegister).append("\",");
			csv.append("\"").append(login).append("\",");
			csv.append("\"").append(uv).append("\",");
			// newUserRate and activeRate are the two daily rate columns. activeRate appears in
			// every row type, but newUserRate appears only in the daily row.
			csv.append("\"").append(newUserRate).append("%").append("\",");
			csv.append("\"").append(activeRate).append("%").append("\",");

			csv.append("\"").append(onlineMax).append("\",");
			csv.append("\"").append(averageOnlineTime).append("\",");

			csv.append("\"").append(newActor).append("\",");
			csv.append("\"").append(totalActor).append("\",");
			csv.append("\"").append(liveActor).append("\",");
			csv.append("\"").append(liveRate).append("%").append("\",");
			csv.append("\"").append(levelupRate).append("%").append("\",");
			csv.append("\"").append(crownRate).append("%").append("\",");
			// In the daily and weekly rows, actorIncome directly follows crownRate and closes the
			// actor block before the recharge columns begin.
			csv.append("\"").append(actorIncome).append("\",");

			csv.append("\"").append(newRecharger).append("\",");
			csv.append("\"").append(totalRecharger).append("\",");
			csv.append("\"").append(recharger).append("\",");
			csv.append("\"").append(rechargeAmount).append("\",");
			csv.append("\"").append(newConsumer).append("\",");
			csv.append("\"").append(totalConsumer).append("\",");
			csv.append("\"").append(consumer).append("\",");
			csv.append("\"").append(consumeAmount).append("\",");
			csv.append("\"").append(rechargeRate).append("%").append("\",");
			csv.append("\"").append(consumeRate).append("%").append("\",");
			csv.append("\"").append(newUserRechargerConvertRate).append("%").append("\",");
			csv.append("\"").append(totalRechargeConvertRate).append("%").append("\",");
			csv.append("\"").append(rechargeARPU).append("\",");
			csv.append("\"").append(consumeARPU).append("\",");
			// The closing value ends with a quote and a newline, so each call returns exactly one
			// complete line that can be appended to output after the header.
			csv.append("\"").append(uvRechargeARPU).append("\"\n");
		} else if (type.equals("weekly")) {
			// The weekly row writes the start and end date strings in place of recordDate.
			// Counting the appends through the final one gives 27 values, matching the weekly
			// header.
			csv.append("\"").append(recordStartDate).append("\",");
			csv.append("\"").append(recordEndDate).append("\",");

			csv.append("\"").append(newUser).append("\",");
			csv.append("\"").append(newRegister).append("\",");
			// loginTwice takes the third weekly column. login and totalUser are not part of the
			// weekly row.
			csv.append("\"").append(loginTwice).append("\",");
			csv.append("\"").append(uv).append("\",");
			// nextStayRate fills the weekly retention column. No percentage is computed here from
			// nextWeekStay and lastWeekRegister.
			csv.append("\"").append(nextStayRate).append("%").append("\",");
			csv.append("\"").append(activeRate).append("%").append("\",");

			csv.append("\"").append(newActor).append("\",");
			csv.append("\"").append(totalActor).append("\",");
			csv.append("\"").append(liveActor).append("\",");
			csv.append("\"").append(liveRate).append("%").append("\",");
			csv.append("\"").append(levelupRate).append("%").append("\",");
			csv.append("\"").append(crownRate).append("%").append("\",");
			csv.append("\"").append(actorIncome).append("\",");

			// Unlike the daily row, the weekly payer block omits totalRecharger and totalConsumer
			// and ends without totalRechargeConvertRate. This keeps it at 12 columns to match the
			// 12 weekly labels.
			csv.append("\"").append(newRecharger).append("\",");
			csv.append("\"").append(recharger).append("\",");
			csv.append("\"").append(rechargeAmount).append("\",");
			csv.append("\"").append(newConsumer).append("\",");
			csv.append("\"").append(consumer).append("\",");
			csv.append("\"").append(consumeAmount).append("\",");
			csv.append("\"").append(rechargeRate).append("%").append("\",");
			csv.append("\"").append(consumeRate).append("%").append("\",");
			csv.append("\"").append(newUserRechargerConvertRate).append("%").append("\",");
			csv.append("\"").append(rechargeARPU).append("\",");
			csv.append("\"").append(consumeARPU).append("\",");
			csv.append("\"").append(uvRechargeARPU).append("\"\n");
		} else if (type.equals("monthly")) {
			// Year and month print as plain ints, so March gives "3" rather than "03". A holder
			// whose year and month were never set prints 0 for both.
			csv.append("\"").append(recordYear).append("\",");
			csv.append("\"").append(recordMonth).append("\",");
			
			// The monthly row has no active-user column, so after the new user and register counts
			// it goes straight to uv, retention rate and activity rate.
			csv.append("\"").append(newUser).append("\",");
			csv.append("\"").append(newRegister).append("\",");
			csv.append("\"").append(uv).append("\",");
			csv.append("\"").append(nextStayRate).append("%").append("\",");
			csv.append("\"").append(activeRate).append("%").append("\",");

			csv.append("\"").append(newActor).append("\",");
			csv.append("\"").append(totalActor).append("\",");
			csv.append("\"").append(liveActor).append("\",");
			csv.append("\"").append(liveRate).append("%").append("\",");
			csv.append("\"").append(levelupRate).append("%").append("\",");
			csv.append("\"").append(crownRate).append("%").append("\",");

			// actorIncome stands apart from the rate lines above it but is still the 14th monthly
			// value, matching the actor income label that closes the monthly actor block.
			csv.append("\"").append(actorIncome).append("\",");

			csv.append("\"").append(newRecharger).append("\",");
			csv.append("\"").append(recharger).append("\",");
			csv.append("\"").append(rechargeAmount).append("\",");
			csv.append("\"").append(newConsumer).append("\",");
			csv.append("\"").append(consumer).append("\",");
			csv.append("\"").append(consumeAmount).append("\",");
			csv.append("\"").append(rechargeRate).append("%").append("\",");
			csv.append("\"").append(consumeRate).append("%").append("\",");
			csv.append("\"").append(newUserRechargerConvertRate).append("%").append("\",");
			csv.append("\"").append(rechargeARPU).append("\",");
			csv.append("\"").append(consumeARPU).append("\",");
			// This closes the monthly row with a newline after the 26th value, in step with the
			// last monthly header label.
			csv.append("\"").append(uvRechargeARPU).append("\"\n");
		}
		return csv.toString();
	}
}
