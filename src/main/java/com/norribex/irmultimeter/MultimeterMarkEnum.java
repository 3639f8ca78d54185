/*
 * Maps numeric mark codes 0–19 to constants with display labels; MultimeterData decodes its mark
 * byte through valueOf(int). Each code has exactly one case there, so a new constant needs a
 * matching case or it decodes as None.
 */
package com.norribex.irmultimeter;

public enum MultimeterMarkEnum {

	None(0, ""),//无
	A(1, "Auto"),//自动
	B(2, "Rel"),//相对
	C(3, "Max"),//最大值
	D(4, "Min"),//最小值
	E(5, "Pmax"),//峰值保持最大值
	F(6, "Pmin"),//峰值保持最小值
	G(7, "G"),
	H(8, "H"),
	I(9, "I"),
	J(10, "Notice"),
	K(11, "Time"),
	/**
	 * Biao shares the empty label of None, so the label alone cannot tell them apart.
	 */
	Biao(12, ""),
	Diode(13, "Diode"),//二极管
	Beep(14, "Beep"),//蜂鸣
	INRUSH(15, "INRUSH"),//浪涌测试
	LOZ(16, "LOZ"),//低阻抗档
	VFD(17, "VFD"),//变频器
	PASS(18, "PASS"),
	PAIL(19, "PAIL");

	private int value = 0;
	private String valueStr = "";

	private MultimeterMarkEnum(int value, String label) {
		this.value = value;
		this.valueStr = label;
	}

	public int Value() {
		return value;
	}

	public String ValueStr() {
		return valueStr;
	}

	public static MultimeterMarkEnum valueOf(int value) {
		// Unknown codes stay None; for example, 14 gives Beep, while 20 gives None.
		MultimeterMarkEnum mme = None;
		switch (value) {
		case 1:
			mme = A;
			break;
		case 2:
			mme = B;
			break;
		case 3:
			mme = C;
			break;
		case 4:
			mme = D;
			break;
		case 5:
			mme = E;
			break;
		case 6:
			mme = F;
			break;
		case 7:
			mme = G;
			break;
		case 8:
			mme = H;
			break;
		case 9:
			mme = I;
			break;
		case 10:
			mme = J;
			break;
		case 11:
			mme = K;
			break;
		case 12:
			mme = Biao;
			break;
		case 13:
			mme = Diode;
			break;
		case 14:
			mme = Beep;
			break;
		case 15:
			mme = INRUSH;
			break;
		case 16:
			mme = LOZ;
			break;
		case 17:
			mme = VFD;
			break;
		case 18:
			mme = PASS;
			break;
		case 19:
			mme = PAIL;
			break;
		}
		return mme;
	}
}
