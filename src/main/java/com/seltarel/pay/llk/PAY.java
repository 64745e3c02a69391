/*
 * Catalogue of purchasable items keyed by an integer code, each with a title, a price and a
 * description for the player. The three static lookups scan values() in declaration order and
 * compare only the code field, so the first constant with a matching code wins.
 */
package com.seltarel.pay.llk;

public enum PAY {
    PayGold1(1, "金币礼包", 1000, "付费10元即可获得50000金币，点击确定获得！"),
    PayGold2(2, "道具组合礼包1", 1000, "干扰对手事半功倍才能取得胜利，【对手暂停】×10、【对手减分】×10、【消1色】x10组合购买更优惠，只需10元信息费"),
    PayGold3(3, "道具组合礼包2", 1000, "先下手为强，购买攻击道具让分数更高，【炸弹】×20、【消1色】×20、【消冰块】×10组合购买更优惠，只需10元信息费"),
    PayGold4(4, "道具组合礼包3", 1000, "选择最有用的道具是制胜法宝，【对手减分】×10、【炸弹】×20、【消冰块】×20经典组合只需10元信息费"),
    PayGold5(5, "结算礼包", 1000, "恭喜大比分领先对手，赠送60000金币，10元信息费额外获得【炸弹】×20、【对手暂停】×10"),
    PayGold6(6, "虐待对手", 200, "虐待对手，仅需2元"),
    PayGold7(7, "暂停对手金币不足", 1000, "暂停对手消耗3000金币，金币不足，付费10元即可获得50000金币"),
    PayGold8(8, "对手减分金币不足", 1000, "给对手减分1万，消耗4000金币，金币不足，付费10元即可获得50000金币"),
    PayGold9(9, "炸弹金币不足", 1000, "使用炸弹，消耗600金币，金币不足，付费10元即可获得50000金币"),
    PayGold10(10, "消一色金币不足", 1000, "消除一种颜色，消耗3000金币，金币不足，付费10元即可获得50000金币"),
    PayGold11(11, "消冰块金币不足", 1000, "消除所有冰块，消耗1500金币，金币不足，付费10元即可获得50000金币"),
    PayGold12(12, "一级女王证", 1000, "一级女王证付费10元"),
    PayGold13(13, "二级女王证", 1000, "二级女王证付费10元"),
    PayGold14(14, "三级女王证", 1000, "三级女王证付费10元"),
    PayGold15(15, "金币礼包2", 1000, "点击确定开始游戏，获得5万金币，付费10元"),
    PayGold16(16, "道具礼包4", 1000, "领先对手获得【对手暂停】×10、【对手减分】×10，付费10元"),
    PayGold17(17, "报复对手", 1000, "获得报复对手机会，让对手分数为0，付费10元"),
    PayGold18(18, "女王证", 1000, "纳对手为奴，每天为你洗脚当保姆，还能为你赚金币，付费10元获取女王证"),
    PayGold19(19, "升级游戏", 1000, "3盘体验结束，付费10元升级为绿色版本"),
    PayGold20(20, "匹配对手", 1000, "匹配对手失败，点击确定重新配对，付费10元"),
    /**
     * Codes 21 to 25 have price 0 because their descriptions charge in-game gold rather than
     * money.
     */
    PayGold21(21, "暂停对手", 0, "暂停对手消耗3000金币"),
    PayGold22(22, "对手减分", 0, "给对手减分1万，消耗4000金币"),
    PayGold23(23, "炸弹", 0, "使用炸弹，消耗600金币"),
    PayGold24(24, "消一色", 0, "消除一种颜色，消耗3000金币"),
    PayGold25(25, "消冰块", 0, "消除所有冰块，消耗1500金币");

    private int code;
    private String title;
    /**
     * The descriptions pair 1000 with 10 yuan and 200 with 2 yuan, so the price is in hundredths
     * of a yuan.
     */
    private int price;
    private String description;

    private PAY(int code, String title, int price, String description) {
        this.code = code;
        this.title = title;
        this.price = price;
        this.description = description;
    }

    public static String findTitle(int code) {
        for (PAY pay : values()) {
            if (pay.code == code) {
                return pay.title;
            }
        }
        // An unknown code yields null, so callers must handle a missing title.
        return null;
    }
    
    public static int findGold(int code){
    	// Defaults to 0, so an unknown code looks the same as the gold-only items; findGold(99)
    	// and findGold(21) both return 0.
    	int price = 0;
        for (PAY pay : values()) {
            if (pay.code == code) {
                price=pay.price;
                break;
            }
        }
        return price;
    }

	public static String findDescription(int code) {
		 for (PAY pay : values()) {
	            if (pay.code == code) {
	                return pay.description;
	            }
	        }
	        // As with findTitle, an unknown code returns null.
	        return null;
	}
}
