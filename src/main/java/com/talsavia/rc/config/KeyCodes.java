/*
 * Key code constants plus four tables of {from, to} pairs. Each table has its own static method
 * that scans it in order and returns the other column of the first matching pair, or -1 when
 * nothing matches. mapGamepadKey, mapKey and groupOfKey match on the first column. reverseMapKey
 * matches on the second column and returns the first.
 */
package com.talsavia.rc.config;

public class KeyCodes {
	
		public static final int CODE_106 = 106;
		public static final int CODE_107 = 107;
		public static final int CODE_108 = 108;
		public static final int CODE_0 = 0;
		public static final int CODE_1 = 1;
		public static final int CODE_2 = 2;
		public static final int CODE_3 = 3;
		public static final int CODE_4 = 4;
		
		public static final int CODE_5 = 5;
		public static final int CODE_6 = 6;
		public static final int CODE_7 = 7;
		public static final int CODE_8 = 8;
		public static final int CODE_24 = 24;
		public static final int CODE_25 = 25;
		public static final int CODE_66 = 66;
		public static final int CODE_82 = 82;
		public static final int CODE_23 = 23;
		public static final int CODE_240 = 240;
		public static final int CODE_241 = 241;
		public static final int CODE_242 = 242;
		public static final int CODE_243 = 243;
		public static final int CODE_244 = 244;
		public static final int CODE_245 = 245;
		public static final int CODE_250 = 250;
		public static final int CODE_251 = 251;
		public static final int DPAD_UP = 19;
		public static final int DPAD_DOWN = 20;
		public static final int DPAD_LEFT = 21;
		public static final int DPAD_RIGHT = 22;
		public static final int BUTTON_A = 96;
		public static final int BUTTON_B = 97;
		public static final int BUTTON_X = 99;
		public static final int BUTTON_Y = 100;
		public static final int BUTTON_L1 = 102;
		public static final int BUTTON_R1 = 103;
		public static final int CODE_1000 = 1000;
		public static final int CODE_1001 = 1001;
	
		/**
		 * First column is a raw incoming code and second is the constant it becomes. For example,
		 * mapGamepadKey(310) returns BUTTON_L1 (102).
		 */
		public static final int [][]GAMEPAD_KEY_MAP = {
		
			{304, BUTTON_A},
			{305, BUTTON_B},
			{307, BUTTON_X},
			{308, BUTTON_Y},
			{310, BUTTON_L1},
			{311, BUTTON_R1},
		
			{314, CODE_4}, //select
			{315, CODE_108}, //start
		
			{316, CODE_3}, //mode
			{317, CODE_106}, //left stick
			{318, CODE_107}, //right stick
		
		};		
		
		/**
		 * Each of the 13 codes is paired with itself, so reverseMapKey returns its argument for
		 * these codes and -1 for any other.
		 */
		public static final int[][]KEY_MAP_SELF = {
			{DPAD_UP, DPAD_UP},
			{DPAD_DOWN, DPAD_DOWN},
			{DPAD_LEFT, DPAD_LEFT},
			{DPAD_RIGHT, DPAD_RIGHT},
			{BUTTON_A, BUTTON_A},
			{BUTTON_B, BUTTON_B},
			{BUTTON_X, BUTTON_X},
			{BUTTON_Y, BUTTON_Y},
	
		{CODE_106, CODE_106},
		{CODE_107, CODE_107},
		{CODE_108, CODE_108},
	
		{CODE_4, CODE_4},
		{CODE_3, CODE_3},
	
	};
	
	/**
	 * Each alias equals the constant or number it names. KEY_MAP_LEGACY uses them in its first
	 * column.
	 */
	public static final int DPAD_DOWN_ALIAS = DPAD_DOWN;
	public static final int DPAD_LEFT_ALIAS = DPAD_LEFT;
	public static final int CODE_1_ALIAS = 1;
	public static final int CODE_2_ALIAS = 2;
	public static final int CODE_3_ALIAS = 3;
	public static final int CODE_4_ALIAS = 4;
	
	/**
	 * Read by mapKey. For example, 3 becomes 11 and 16 becomes 15. The outputs 0, 1, 11, 14, 17,
	 * 18, 15 and 16 all have an entry in KEY_GROUP_MAP.
	 */
	public static final int[][]KEY_MAP_LEGACY = {
		{CODE_0, CODE_0},
		{CODE_1_ALIAS, CODE_1},
		{CODE_3_ALIAS, 11},
		{CODE_4_ALIAS, 14},
		{CODE_2_ALIAS, 17},
		{CODE_5, 18},
		{16, 15},
		{17, 16},
	};
	
	/**
	 * Several keys share one group. For example, 11 and 14 both give 242, and 12 and 13 both give
	 * 245. Combined with mapKey, key 5 becomes 18 and 18 falls in group 244.
	 */
	public static final int[][]KEY_GROUP_MAP = {

			{CODE_0, CODE_241},

			{CODE_1, CODE_241},
			{11, CODE_242},
			{14, CODE_242},
			{17, CODE_243},
			{18, CODE_244},

			{15, CODE_240},
			{16, CODE_240},

			{12, CODE_245},
			{13, CODE_245},

	};

	/**
	 * Returns the same value as CODE_0.
	 */
	public static int defaultKeyCode() {
		return 0;
	}

	/**
	 * A linear scan, so a code listed twice would resolve to its first pair.
	 */
	public static int reverseMapKey(int keyCode) {
		int result = -1;
		for(int[]pair : KEY_MAP_SELF) {
			if(pair[1] == keyCode) {
				result = pair[0];
				break;
			}
		}
		return result;
	}

	public static int mapKey(int keyCode) {
		int result = -1;		
		for(int[]pair : KEY_MAP_LEGACY) {
			if(pair[0] == keyCode) {
				result = pair[1];
				break;
			}
		}
		return result;
	}

	public static int groupOfKey(int keyCode) {
		int result = -1;		
		for(int[]pair : KEY_GROUP_MAP) {
			if(pair[0] == keyCode) {
				result = pair[1];
				break;
			}
		}
		return result;
	}

	/**
	 * Codes outside 304–318, and 306, 309, 312 and 313 inside that range, give -1.
	 */
	public static int mapGamepadKey(int keyCode) {
		int result = -1;
		for(int[]pair : GAMEPAD_KEY_MAP) {
			if(pair[0] == keyCode) {
				result = pair[1];
				break;
			}
		}
		return result;
	}
}
