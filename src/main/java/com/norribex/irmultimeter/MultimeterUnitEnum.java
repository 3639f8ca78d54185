/*
 * Maps each meter unit to a fixed integer code and a text value, so a unit code read from a device
 * can become an enum constant and turn back into that code. valueOf(int) turns a code into its
 * constant. Value() returns the code, and ValueStr() returns the text. The codes run in groups:
 * DC, AC and AC+DC voltage and current, then frequency, resistance and capacitance, then the
 * remaining kinds of reading.
 */
package com.norribex.irmultimeter;

/**
 * 仪表单位枚举
 */
public enum MultimeterUnitEnum {
    /**
     * Code 0 maps here, and so does any code valueOf(int) has no case for, such as 48 or -1.
     */
    None(0,""),//无 -----------------------------------
    //直流 -----------------------------------
    KV_DC(1,""),//KV
    V_DC(2,""),//V
    mV_DC(3,""),//mV
    A_DC(4,""),//A
    mA_DC(5,""),//mA
    μA_DC(6,""),//uA
    //交流  -----------------------------------
    KV_AC(7,""),//KV_AC
    V_AC(8,""),//V_AC
    mV_AC(9,""),//mV_AC(V)
    A_AC(10,""),//A
    mA_AC(11,""),//mA_AC
    μA_AC(12,""),//uA_AC
    //交直流
    KV_ACDC(13,""),//KV_ACDC
    V_ACDC(14,""),//V_ACDC
    mV_ACDC(15,""),//mV_ACDC  -----------------------------
    A_ACDC(16,""),//A_ACDC
    mA_ACDC(17,""),//mA_ACDC
    μA_ACDC(18,""),//uA_ACDC
    //频率
    MHz(19,""),//MHz
    KHz(20,""),//KHz
    Hz(21,""),//Hz -------------------------------------
    //电阻-----------------------------------
    MΩ(22,""),//MΩ
    KΩ(23,""),//KΩ
    Ω(24,""),//Ω --------------------------------------
    //电容 -----------------------------------
    F(25,""),//F
    mF(26,""),//mF
    uF(27,""),//uF
    nF(28,""),//nF
    pF(29,""),//pF -----------------------------
    //二极管-----------------------------------
    Sign(30,""),//二极管
    //电导 -----------------------------------
    S(31,""),//S ---------------------------------
    //电流增益
    At(32,""),
    //电动势EMF -----------------------------------
    E(33,""),
    //温度-----------------------------------
    Temp_C(34,""),//°C
    Temp_F(35,""),//°F
    Temp_K(36,""),//K ---------------------------------
    //占空比 -----------------------------------
    VFD(37,""),
    //风速-----------------------------------
    Speed_ms(38,""),//m/s
    Speed_kmh(39,""),//km/h
    Speed_ftmin(40,""),//ft/min
    Speed_mph(41,""),//mph
    Speed_knots(42,""),//knots ---------------------------------
    //湿度 -----------------------------------
    Humidity(43,""),
    //噪音 -----------------------------------
    Noise_dba(44,""),
    Noise_dbc(45,""),
    //气压
    Pressure(46,""),
    //时间
    ms(47,""),
    /**
     * The semicolon ends the constant list; the fields and methods below belong to every constant.
     */
    ;

    /**
     * 初始化的值
     */
    private int value=0;
    /**
     * 对应的字符值
     */
    private String valueStr="";
    /**
     * The field initializers run first; these assignments then replace them with each constant's
     * own code and text.
     */
    MultimeterUnitEnum(int value, String valueStr){
        this.value = value;
        this.valueStr = valueStr;
    }
    /**
     * 根据传入的参数得到对应的枚举值
     * @param value int值
     * @return 返回枚举值
     */
    public static MultimeterUnitEnum valueOf(int value){
        // This int overload sits beside the enum's built-in valueOf(String), which looks up by
        // constant name instead. Starting from None means an unknown code returns None, not null.
        MultimeterUnitEnum mue = MultimeterUnitEnum.None;
        // Each case code matches the code its constant is declared with, so valueOf(u.Value())
        // returns u for every constant. For example, valueOf(24) gives Ω, and Ω.Value() gives 24.
        switch(value){
            case 1: mue = KV_DC; break;
            case 2: mue = V_DC; break;
            case 3: mue = mV_DC; break;
            case 4: mue = A_DC; break;
            case 5: mue = mA_DC; break;
            case 6: mue = μA_DC; break;

            case 7: mue = KV_AC; break;
            case 8: mue = V_AC; break;
            case 9: mue = mV_AC; break;
            case 10: mue = A_AC; break;
            case 11: mue = mA_AC; break;
            case 12: mue = μA_AC; break;

            case 13: mue = KV_ACDC; break;
            case 14: mue = V_ACDC; break;
            case 15: mue = mV_ACDC; break;
            case 16: mue = A_ACDC; break;
            case 17: mue = mA_ACDC; break;
            case 18: mue = μA_ACDC; break;

            case 19: mue = MHz; break;
            case 20: mue = KHz; break;
            case 21: mue = Hz; break;

            case 22: mue = MΩ; break;
            case 23: mue = KΩ; break;
            case 24: mue = Ω; break;

            case 25: mue = F; break;
            case 26: mue = mF; break;
            case 27: mue = uF; break;
            case 28: mue = nF; break;
            case 29: mue = pF; break;
            //二极管
            case 30: mue = Sign; break;
            //电导
            case 31: mue = S; break;
            //电流增益
            case 32: mue = At; break;
            //电动势
            case 33: mue = E; break;

            case 34: mue = Temp_C; break;
            case 35: mue = Temp_F; break;
            case 36: mue = Temp_K; break;

            //占空比
            case 37: mue = VFD; break;
            case 38: mue = Speed_ms; break;
            case 39: mue = Speed_kmh; break;
            case 40: mue = Speed_ftmin; break;
            case 41: mue = Speed_mph; break;
            case 42: mue = Speed_knots; break;
            //湿度
            case 43: mue = Humidity; break;
            //噪音
            case 44: mue = Noise_dba; break;
            case 45: mue = Noise_dbc; break;
            //气压
            case 46: mue = Pressure; break;
            //时间
            case 47: mue = ms; break;

        }
        return mue;
    }
    /**
     * Returns the integer code given at declaration, which is the inverse of valueOf(int).
     */
    public int Value(){return this.value;};
    /**
     * Every constant here is declared with an empty text value, so this returns no unit label for
     * any of them.
     */
    public String ValueStr(){return this.valueStr;};
}
