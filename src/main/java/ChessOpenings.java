/**
 * Stores an opening book as a tree of text records and walks it during play. Each key is "#"
 * followed by one character per ply, naming which listed move was played. vari resolves a key and
 * returns that record's moves whose weight passes a threshold. Lep advances the key along a played
 * move and saves the old key at the ply index, and Visszalep puts that saved key back. The array
 * passed to Lep and Visszalep holds the current key in its last slot, and the string helpers split
 * comma-separated records by a 1-based field index.
 */
public class ChessOpenings {
	   /**
	    * The character Lep appends for the move in field j is symbols[j/2-1], so the first listed
	    * move adds "1", the ninth adds "9" and the tenth adds "A"; the 35 entries bound how many
	    * moves one record can list.
	    */
	   static private String[] symbols
	   ={"1","2","3","4","5","6","7","8","9",
	     "A","B","C","D","E","F","G","H","I","J","K","L","M",
	     "N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	   /**
	    * Each record reads "key,move,weight,move,weight,...", with moves written like "e2e4" and
	    * weights from 1 to 4. A record with only two fields, such as "#217,#162", makes its key an
	    * alias of the second key. Keys grow as moves are played: from "#", e2e4 (the first listed
	    * move) gives "#1", then e7e5 gives "#11", then g1f3 gives "#111".
	    */
	   static private String[] openings = {
// 0. hova ugorhatunk
"#,e2e4,1,d2d4,2,c2c4,3,g1f3,3,e2e3,3,b2b3,4,f2f4,4,g2g4,4,b2b4,4,g2g3,4,b1c3,4,d2d3,4,c2c3,4,a2a3,4,a2a4,4,h2h4,4,h2h3,4,f2f3,4,g1h3,4,b1a3,4",

// E4
"#1,e7e5,2,c7c5,2,e7e6,2,c7c6,2,g8f6,2,d7d5,2,d7d6,3,g7g6,4,b8c6,4,b7b6,4,a7a6,4",
"#2,d7d5,2,g8f6,2,c7c6,2,e7e6,2,f7f5,3,d7d6,3,c7c5,4,g7g6,4,b7b6,4,e7e5,4,b8c6,4,b7b5,4,a7a6,4",
"#3,c7c5,2,e7e5,2,g8f6,2,c7c6,2,e7e6,2,f7f5,3,b8c6,3,g7g6,4,b7b6,4,d7d6,4,a7a6,4",
"#4,d7d5,2,c7c5,2,f7f5,2,g8f6,2,b8c6,2,e7e6,2,g7g6,4,d7d6,4,c7c6,3,b7b5,4,b7b6,4",
"#5,d7d5,2,e7e5,2,g8f6,2",
"#6,e7e5,2,g8f6,4,d7d5,4,c7c5,4",
"#7,e7e5,2,d7d5,2",
"#8,d7d5,2,e7e5,2",
"#9,d7d5,2,c7c6,2",
"#A,c7c5,2,f7f5,2,d7d5,2,e7e5,2,g8f6,2",
"#B,g8f6,2,d7d5,4",
"#C,d7d5,2,c7c5,2",
"#D,c7c5,2,d7d5,2,e7e5,2",
"#E,g7g6,2,c7c5,2,e7e5,2,g8f6,2",
"#F,e7e5,2,d7d5,2,g8f6,2,c7c5,2,e7e6,2",
"#G,d7d5,2,e7e5,2,c7c5,2,g8f6,2",
"#H,e7e5,2,d7d5,2,g8f6,2,c7c5,2",
"#I,e7e5,2,c7c5,2",
"#J,d7d5,2,e7e5,2,c7c5,2",
"#K,e7e5,2,d7d5,2,g7g6,2",

// E2N F6
"#11,g1f3,2,f2f4,3,b1c3,3,f1c4,3,d2d4,4,g1e2,4,c2c3,4,d2d3,4",
"#12,g1f3,1,c2c3,1,b2b3,2,d2d4,3,b1c3,3,a2a3,3,f2f4,4,g2g3,4,b2b4,4,g1e2,4,f1b5,4,f1c4,4,c2c4,4,d2d3,4",
"#13,d2d4,2,g1f3,4,d2d3,4,c2c4,4,d1e2,4,b2b3,4,b1c3,4,f2f4,4",
"#14,d2d4,2,c2c4,2,b1c3,3,g1f3,3,d2d3,4,g1e2,4",
"#15,e4e5,2,b1c3,3,g1f3,4,f1c4,4",
"#16,e4d5,2,d2d4,3",
"#17,d2d4,2,g1f3,4,b1c3,4,d2d3,4,f1c4,4,c2c4,4,f2f4,4",
"#18,d2d4,2",
"#19,d2d4,2,g1f3,2,b1c3,2",
"#1A,d2d4,2",
"#1B,d2d4,2",

// C4
"#21,c2c4,2,g1f3,2,c1f4,4,c1g5,4,e2e3,4,b1c3,4,e2e4,4,b1d2,4,c2c3,4,g2g3,4",
"#22,c2c4,1,g1f3,2,e2e3,4,c1g5,4,b1c3,4,g2g3,4,c1f4,4,f2f3,4",
"#23,e2e4,2,c2c4,2",
"#24,c2c4,2,e2e4,2,g1f3,4,g2g3,4,c2c3,4",
"#25,g2g3,2,e2e4,3,c2c4,2,g1f3,2,b1c3,2,h2h3,2,c1g5,4,g2g4,4,d1d3,4,c1f4,4,e2e3,4",
"#26,e2e4,1,c2c4,2,g1f3,2,b1c3,4",
"#27,e2e4,1,d4c5,2",
"#28,c2c4,2,e2e4,2,g1f3,4",
"#29,e2e4,2",
"#2A,d4e5,2",
"#2B,d4d5,2",
"#2C,e2e4,2",
"#2D,e2e4,2",

// 3B
"#31,g1f3,2,b1c3,2,b2b3,2,e2e4,2,g2g3,2",
"#32,b1c3,1,b2b3,3,g2g3,3,g1f3,4,e2e3,2,d2d4,4",
"#33,b1c3,1,d2d4,1,g1f3,2,b2b3,2,g2g3,3",
"#34,d2d4,1,e2e4,1,g1f3,2,b2b3,2,b1c3,2,g2g3,4",
"#35,d2d4,2,b1c3,2,g1f3,3,g2g3,4,e2e3,4,d2d3,4",
"#36,d2d4,2,g2g3,2,b1c3,2,g1f3,2",
"#37,d2d4,2,g1f3,2,b1c3,2",
"#38,b1c3,2,e2e4,2,d2d4,2",
"#39,d2d4,2,b1c3,2",
"#3A,g2g3,2,d2d4,2,g1f3,2",
"#3B,b1c3,2",

// d4
"#41,d2d4,2,c2c4,2,b2b3,2,g2g3,3,e2e3,3,b2b4,4",
"#42,b2b3,2,e2e4,2,c2c4,2,g2g3,3",
"#43,e2e4,2,g2g3,2,d2d4,2",
"#44,c2c4,1,g2g3,2,d2d4,2,b2b3,2,b1c3,4",
"#45,d2d4,2,b2b3,2,g2g3,2,e2e4,2,c2c4,2",
"#46,g2g3,2,d2d4,4",
"#47,d2d4,2,c2c4,2,e2e4,2,g2g3,2",
"#48,e2e4,2,c2c4,2",
"#49,d2d4,2,e2e4,2,c2c4,2,g2g3,4",
"#4A,e2e4,2",
"#4B,c2c4,2",

// 4A
"#51,g1f3,1,d2d4,2,c2c4,2",
"#52,e2e4,2,c2c4,2,d2d4,2,b2b3,2,g1f3,2,d2d3,2",
"#53,b2b3,2",

// EE
"#111,b8c6,1,d7d6,2,g8f6,3,f7f5,3,f7f6,4,d7d5,4,f8c5,4,c7c6,4",
"#112,e5f4,2,d7d5,2,f8c5,2,b8c6,2,c7c6,2,d7d6,2,d1h4,4,g8f6,4",
"#113,g8f6,2,b8c6,2,f8b4,2,f8c5,2",
"#114,g8f6,1,b8c6,3,f8c5,4,f7f5,4,c7c6,4",
"#115,e5d4,2,d7d6,2",
"#116,b8c6,2",
"#117,d7d5,2",
"#118,b8c6,2",

// EP
"#121,d7d6,1,g8f6,2,b8c6,2,e7e6,3,g7g6,4,a7a6,4,d7d5,4,b7b6,4",
"#122,d7d5,1,g8f6,2,e7e6,2,e7e5,2,d7d6,4,g7g6,4,b7b6,4",
"#123,b8c6,2,e7e6,2,g8f6,2,b7b6,2,d7d6,2,d7d5,3",
"#124,c5d4,2",
"#125,a7a6,1,d7d6,2,b8c6,2,e7e6,2",
"#126,e7e6,2,b8c6,2,g8f6,2,g7g6,2,d7d5,2,a7a5,2,d7d6,2",
"#127,d7d5,2",
"#128,b8c6,2,d7d5,2",
"#129,b7b6,2,c5b4,2",
"#12A,d7d6,2,b8c6,2",
"#12B,a7a6,2",
"#12C,e7e6,2",
"#12D,b8c6,2",
"#12E,b8c6,2",

// TG
"#131,d7d5,2,c7c5,4",
"#132,d7d5,2",
"#133,c7c5,2,d7d5,2",
"#134,c7c5,2",
"#135,c7c5,2",
"#136,d7d5,2",
"#137,d7d5,2,b8c6,4",
"#138,d7d5,2",

// TE
"#141,d7d5,2,d7d6,3,g7g6,4",
"#142,d7d5,2,e7e5,3",
"#143,d7d5,2",
"#144,d7d5,2",
"#145,d7d5,2",
"#146,d7d5,2",

// FH
"#151,f6d5,2,f6g8,4",
"#152,d7d5,2,d7d6,2,e7e5,2,e7e6,4",
"#153,f6e4,2",
"#154,f6e4,2",

// HE
"#161,d8d5,1,g8f6,2",
"#162,d5e4,2,e7e6,2,c7c6,2",
 
// BA
"#171,g8f6,2,b8d7,2,e7e5,2,f7f5,4,g7g5,4,c7c6,4",
"#172,c7c5,2,g8f6,2,g7g6,2",
"#173,g8f6,2",
"#174,c7c6,2",
"#175,g8f6,2",
"#176,g8f6,2",
"#177,g8f6,2",

// DC felvetel
"#211,e7e6,1,c7c6,2,d5c4,2,b8c6,3,c8f5,3,e7e5,3,c7c5,3,g8f6,4",
"#212,g8f6,2,c7c5,2,e7e6,2,c7c6,2,c8f5,2,b8c6,2,c8g4,4",
"#213,c7c5,2,g8f6,2",
"#214,c7c6,2",
"#215,g8f6,2,e7e6,2",
"#216,g8f6,2",
"#217,#162", 
"#218,c7c6,2,g8f6,2",
"#219,c8f5,2",
"#21A,c7c5,2,g8f6,2",

// CA
"#221,e7e6,2,c7c5,2,c7c6,2,e7e5,3,g7g6,4,d7d6,4,b8c6,4,b7b6,4",
"#222,d7d5,2,e7e6,2,g7g6,2,c7c5,4,c7c6,2",
"#223,e7e6,2",
"#224,f6e4,2",
"#225,d7d5,2",
"#226,e7e6,2,d7d5,2",
"#227,d7d5,2",
"#228,d7d5,2",

//V-F
"#231,#141",
"#232,d7d5,2",

//V-E
"#241,d7d5,2,g8f6,2,f7f5,3,f8b4,4,b7b6,4",
"#242,#131",
"#243,c7c5,2,d7d5,2,g8f6,2,b7b5,4,f7f5,4",
"#244,d7d5,2",
"#245,d7d5,2",

//V-KP
"#251,g8f6,2,g7g6,4,d7d6,2,e7e6,2",
"#252,f5e4,2,d7d6,4,e7e6,4",
"#253,g8f6,1,e7e6,2,d7d6,2,g7g6,4",
"#254,g8f6,2,e7e6,3,g7g6,3,d7d6,2",
"#255,g8f6,2,d7d5,2,g7g6,4",
"#256,g8f6,2",
"#257,g7g6,2,d7d6,2",
"#258,f5g4,2",
"#259,d7d5,2",
"#25A,g8f6,2",
"#25B,g8f6,2",

//V-BA
"#261,#171",
"#262,e7e5,2,b8d7,3,f7f5,3,g7g6,4,g8f6,4",
"#263,b8d7,2",
"#264,b8d7,2",

//V-E2
"#271,#124",
"#272,e7e6,2",

//XA
"#311,g8f6,2,b8c6,2,g7g6,2,b7b6,2,e7e6,2,d7d6,4",
"#312,b8c6,2,g7g6,2,g8f6,2,d7d6,4,b7b6,4,e7e6,4",
"#313,g8f6,2",
"#314,b8c6,2",
"#315,g7g6,2,b8c6,2,g8f6,2",

//KW
"#321,g8f6,2,b8c6,2,d7d6,2,f8b4,4,f8c5,4,f7f5,4",
"#322,b8c6,2",
"#323,b8c6,2,g8f6,2,c7c6,2,d7d6,2",
"#324,b8c6,2,e5e4,2",
"#325,d7d6,2,b8c6,2,g8f6,2",
"#326,e5d4,2",

//G
"#331,e7e6,2,c7c5,2,e7e5,2,d7d5,4,g7g6,4,c7c6,2,d7d6,4,b8c6,4,b7b6,4",
"#332,#221",
"#333,e7e6,2,c7c5,2,b7b6,2,c7c6,2,g7g6,2,b8c6,4,d7d5,4,d7d6,4",
"#334,e7e6,2,g7g6,2,e7e5,2",
"#335,c7c6,2,e7e6,2,g7g6,2",

//G2
"#341,#232",
"#342,#142",
"#343,d7d5,2,g8f6,2",
"#344,d7d5,2,e7e5,2",
"#345,d7d5,2",
"#346,d7d5,2",
//C-V
"#351,#241",
"#352,g8f6,2,d7d5,2,b7b6,3,f8b4,4,c7c5,2",
"#353,d7d5,2,b7b6,2,c7c5,2",
"#354,d7d5,2,g8f6,2",
"#355,c7c5,2",
"#356,c7c5,2",
//C-KP
"#361,#253",
"#362,g8f6,2",
"#363,g8f6,2",
"#364,g8f6,2",

//XE
"#371,d7d5,2,e7e5,2",
"#372,e7e5,2",
"#373,e7e5,2",

//D
"#411,#212",
"#412,e7e6,1,c7c6,1,d5d4,3,d5c4,4",
"#413,g8f6,2,e7e6,2,c7c5,2,c8g4,2,b8c6,2,f7f6,4",
"#414,c8g4,2,c7c5,2,g8f6,2,c7c6,2,b8c6,4",
"#415,c7c5,2,g8f6,2",
"#416,c8f5,2",

//DE
"#421,b8c6,2,g8f6,2",
"#422,#121",
"#423,#311",
"#424,b8c6,2,g7g6,2,d7d5,2,g8f6,4",

//FG
"#431,f5e4,2,e7e5,2,d7d6,4",
"#432,g8f6,2",
"#433,#254",

//G3
"#441,#333",
"#442,g7g6,2,e7e6,2,b7b6,2,d7d5,2,b7b5,4,d7d6,4,c7c5,2",
"#443,#222",
"#444,g7g6,2",
"#445,d7d5,2,b8c6,2",

//FD
"#451,d7d5,2",
"#452,e7e5,2",
"#453,e7e5,2",
"#454,e7e5,2,d7d6,2,e7e6,2",
"#455,#372",

//FV
"#461,g8f6,2",
"#462,#243",

//HH
"#491,d7d5,2",
"#492,#144",
"#493,#343",
"#494,d7d5,2",
//FH
"#511,c7c5,2,g8f6,2",
"#512,#215",
"#513,e7e6,2,d5c4,2,c7c6,2",

//FC
"#521,g8f6,2,f7f5,3,b8c6,3,f8c5,3,d7d5,4,g8e7,4,c7c6,4,d7d6,4",
"#522,#325",
"#523,e5d4,2",
"#524,b8c6,2,g8f6,2",
"#525,e5e4,2",
"#526,d7d5,2,b8c6,2,g8f6,2",

//AD
"#531,e7e5,2,d7d5,2",

//BB
"#1111,f1b5,2,d2d4,2,b1c3,2,f1c4,3,c2c3,4",
"#1112,d2d4,2",
"#1113,b1c3,1,f3e5,2,d2d4,3,f1c4,3",
"#1114,f1c4,2,f3e5,2,d2d4,2,e4f5,2,b1c3,2",
"#1115,f3e5,2",
"#1116,f3e5,2",
"#1117,f3e5,2",
"#1118,f3e5,2,d2d4,2",

//M-AF
"#1121,g1f3,1,f1c4,3,b1c3,3,f1e2,4,d1f3,4",
"#1122,e4d5,2,b1c3,2,g1f3,2,d2d4,2",
"#1123,g1f3,2",
"#1124,g1f3,2",
"#1125,b1c3,2",
"#1126,g1f3,2",
"#1127,g2g3,2",
"#1128,g1f3,2,f4e5,2",

// M-AE
"#1131,f2f4,2,g1f3,1,f1c4,4,g2g3,4,a2a3,4",
"#1132,f2f4,2,g1f3,2,f1c4,2,g2g3,4",
"#1133,g1f3,2",
"#1134,g1f3,2",

// M-FA
"#1141,d2d4,2,f2f4,2,d2d3,4,b1c3,4,g1f3,4",
"#1142,g1f3,2,b1c3,4",
"#1143,c2c3,2,g1f3,2,b2b4,2",
"#1144,d2d3,2",
"#1145,d2d4,2",

// M-FE
"#1211,d2d4,2,b1c3,3,f1b5,4,f1d3,4,b2b4,4,c2c3,4,f1c4,4",
"#1212,b1c3,2,e4e5,2",
"#1213,d2d4,2,f1b5,4,b1c3,4,c2c3,4",
"#1214,d2d4,1,b1c3,2,b2b3,2,d2d3,4,c2c3,4,f1e2,4",
"#1215,d2d4,2,c2c3,2,f1c4,2,c2c4,1",
"#1216,d2d4,2,c2c4,2,g2g3,2",
"#1217,e4d5,2",
"#1218,d2d4,2",

// CF
"#1221,e4d5,2",
"#1222,e4e5,2,d2d4,4",
"#1223,d2d4,2",
"#1224,g1f3,2,f1c4,2,d2d3,3,f2f4,3,d2d4,2",
"#1225,d2d4,2",
"#1226,d2d4,2",
"#1227,d2d4,2",

// FB
"#1231,c1b2,2",
"#1232,c1b2,2,g1f3,2",
//FC
"#1233,e4e5,2",
"#1234,c1b2,2",
"#1235,c1b2,2",
"#1236,e4d5,2",

// FM
"#1241,c2c3,2,g1f3,2",

// H-F
"#1251,g1e2,2,g2g3,2,f2f4,2,f1c4,2,g1f3,2",
"#1252,g1e2,2,f2f4,2,g2g3,2,g1f3,2",
"#1253,g1e2,2,g2g3,2,f2f4,2,g1f3,2",
"#1254,g1f3,2,f2f4,3,g2g3,3",

//RK T
"#1261,b2b4,2",
"#1262,b2b4,2",
"#1263,e4e5,2",
"#1264,f1c4,2",
"#1265,e4d5,2",
};

  /**
   * Returns the moves of record v whose weight is at most minsz, so minsz 1 keeps only weight-1
   * moves and minsz 4 keeps every listed move; an unknown key gives an empty result with szam 0.
   */
  static public ChessPossibleSteps vari(String v, int minsz) {
      ChessPossibleSteps res = new ChessPossibleSteps();
      int i;
      String tlnszt = v;
      // Looks up tlnszt, and while the matching record has exactly two fields, replaces tlnszt
      // with its target and searches again; the loop ends on a record that lists moves, or with i
      // equal to openings.length when no record matches.
      do {
        for (i=0;i<openings.length && !AzonosString(Elem(openings[i],',',1),tlnszt);i++);
        if (i<openings.length && ElemSzam(openings[i],',')==2) {
          tlnszt = Elem(openings[i],',',2);
        }  
      } while (i<openings.length && ElemSzam(openings[i],',')==2);
      if (i<openings.length) {
        // Moves sit at even field indexes and their weights at the next odd index; a full record
        // has an odd field count, so j+1 never passes the last field.
        for (int j=2;j<=ElemSzam(openings[i],',');j+=2) {
          // Example: "#5,d7d5,2,e7e5,2,g8f6,2" yields no moves with minsz 1 and all three with
          // minsz 2. Integer.parseInt throws if a weight field is not a number.
          if (minsz>=Integer.parseInt(Elem(openings[i], ',', j+1))) {
            // The letter gives the y index and the digit the x index, both zero based: "e2e4"
            // gives from y=4 x=1, to y=4 x=3. Results are capped by the 218 slots in
            // ChessPossibleSteps.
            res.honnan_y[res.szam]=Elem(openings[i],',',j).charAt(0)-'a';
            res.honnan_x[res.szam]=Elem(openings[i],',',j).charAt(1)-'1';
            res.hova_y[res.szam]  =Elem(openings[i],',',j).charAt(2)-'a';
            res.hova_x[res.szam]  =Elem(openings[i],',',j).charAt(3)-'1';
            res.szam++;
         }
       }
      }
      return res;
  }
 /**
  * Records the move from (ox,oy) to (nx,ny) played at ply ll and returns a new array: slots below
  * ll are copied, slot ll holds the key from before the move, and the last slot holds the new key;
  * slots between ll+1 and the last one stay null.
  */
 static public String[] Lep(String[] l, int ll, int ox, int oy, int nx, int ny) {
   int i;
   int j;
   String[] res = new String[l.length];
   res[res.length-1]=l[l.length-1];
   for(i=0;i<ll;i++) {
     res[i]=l[i];
   }
   // The key is saved before alias resolution, so Visszalep restores exactly what the caller held.
   res[ll] = l[l.length-1];
   j=2;
   // Same alias resolution as in vari, but working directly in the last slot of res.
   do {
     for (i=0;i<openings.length && !AzonosString(Elem(openings[i],',',1),res[res.length-1]);i++);
       if (i<openings.length && ElemSzam(openings[i],',')==2) {
         res[res.length-1]=  Elem(openings[i],',',2);
       }  
   } while (i<openings.length && ElemSzam(openings[i],',')==2);
   // j steps through the move fields and stops at the first one whose decoded coordinates equal
   // the played move, using the same letter-to-y and digit-to-x mapping as vari; weights play no
   // part here.
   while (i<openings.length && j<ElemSzam(openings[i],',') && ! 
           (Elem(openings[i],',',j).charAt(0)-'a' == oy &&
            Elem(openings[i],',',j).charAt(1)-'1' == ox &&
            Elem(openings[i],',',j).charAt(2)-'a' == ny && 
            Elem(openings[i],',',j).charAt(3)-'1' == nx) ){
     j=j+2;
   }
      
   // If the move is not listed or the key has no record, the last slot keeps the resolved key
   // unchanged. Example: with key "#", e2e4 arrives as oy=4, ox=1, ny=4, nx=3; it matches at j=2,
   // and symbols[0] makes the key "#1".
   if (i<openings.length && j<ElemSzam(openings[i],',') ) {
     res[res.length-1]= res[res.length-1]+symbols[j/2-1];
   }
   return res;
 }
 /**
  * Undoes Lep at the same ll: copies the slots below ll and moves the key saved in slot ll back to
  * the last slot, leaving slot ll and every later slot except the last one null.
  */
 static public String[] Visszalep(String[] l, int ll) {
   String[] res = new String[l.length];   
   int i;
   for(i=0;i<ll;i++) {
     res[i]=l[i];
   }
   res[res.length-1] = l[ll];
   return res;
 }

  /**
   * Counts the fields separated by k: "a,b,c" gives 3 and an alias record "#217,#162" gives 2, but
   * a string containing no k gives 0 rather than 1.
   */
  static public int ElemSzam(String s, char k) {
    int i,sz=0;
    for(i=0;i<s.length();i++) { 
      if (s.charAt(i)==k) {
        sz++;
      }
    }
    if (sz>0) sz++;
    return sz;
  }
  /**
   * Uses 1-based indexes. The first loop stops just past the (ind-1)th separator; if the string
   * has fewer fields, or ind is below 1, sz never equals ind and "" is returned. Example:
   * Elem("#1,e7e5,2", ',', 2) gives "e7e5".
   */
  static public String Elem(String s, char k, int ind) {
    String res="";
    int i;
    int sz=1;
    for(i=0;i<s.length() && sz<ind;i++) { 
      if (s.charAt(i)==k) {
        sz++;
      }
    }
    if (sz==ind){
      for(;i<s.length() && s.charAt(i)!=k;i++) { 
          res=res+s.charAt(i);
      }
    }
    return res;
  }

  /**
   * Checks the lengths first, then compares character by character and stops at the first
   * difference; for non-null strings the result matches String.equals.
   */
  static public boolean AzonosString(String s1, String s2) {
    boolean res=true;
    if (s1.length()!=s2.length()) res=false; else 
      for(int i=0;i<s1.length() && res;i++) { 
          res = s1.charAt(i)==s2.charAt(i);
      }
    return res;
  }
 }
