import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Squares are addressed as (x, y), where x is the rank counted from white's back rank (0) to
 * black's (7) and y is the file from a (0) to h (7). The white king therefore starts at (0, 4) and
 * the black queen at (7, 3), and every array indexed by square uses rank first.
 */
public class CPUChessTester extends JBGraphicsTesterGameCanvas {

	/**
	 * With stopMod 1 this caps the leptet calls made by one keres call, summed over all of its
	 * deepening passes, and the search stops at the first check that finds 500 or more. With
	 * stopMod 0 it is compared with the milliseconds elapsed since startPressed.
	 */
	private long timeLimitMs = 500; //search limit: milliseconds (stopMod 0) or searched positions (stopMod 1)
	
	//***** config vars: *****
	private static int maxDepth = 5; //current analyze depth
	/**
	 * Sor, moveTime and moveValue hold one entry per ply, so aktualPly must stay below maxPly. The
	 * fifty-move rule ends a game within 12826 plies (at most 96 pawn moves and 30 captures, each
	 * followed by at most 100 other plies), and the search's trial moves add one per level of its
	 * 17 levels.
	 */
	private static int maxPly = 12900; //max. ply
	/**
	 * Sizes lpindexpuffer in keres, which stores the indexes of root moves that improved the best
	 * score during one deepening pass.
	 */
	private static int moveBufferSize = 218;
	/**
	 * Also serves as the index of the last slot of openingS, where iterate keeps the opening line
	 * text, which is why openingS has openingMoveCount + 1 entries.
	 */
	private static int openingMoveCount = 25; //count of saving opening number (recognizing opening)
	/**
	 * keres consults the opening book only while this is above -1. Being static, the value is
	 * shared by every instance.
	 */
	private static int openingIndex = -1; //current opening
	private static String[] chessPiecesCellsString = {"G","H","F","B","V","K"};
	/**
	 * Indexed by a square's y coordinate to print its file letter in the move list.
	 */
	private static String[] fileNames = {"a","b","c","d","e","f","g","h"};
	/**
	 * Drives the random shuffle of the root moves in the first deepening pass and the random pick
	 * among opening book moves.
	 */
	private Random rand = new Random();
	
	private Font font;
	/**
	 * Pixel height of one move-list line: the font height plus a 4-pixel gap.
	 */
	private int lineHeight;
	
	/**
	 * Reset at the start of each iterate call; both the time budget of stopMod 0 and the stored
	 * move time are measured from it.
	 */
	private long startPressed; //stopper
	private int errorNumber = 0; //number of errors
	private int warningNumber = 0; //number of warnings
	private String errorString = ""; //string of error messages
	private String warningString = ""; //string of warning messages
	private String statusString = ""; //string to display e.g. "MATT!"
	
	/**
	 * Indexed by piece code, so entry m is drawn on any square whose CT value is m.
	 */
	private Image bitmapChessPiecesCells[] = new Image[12];
	/**
	 * CT[x][y] holds the piece code on rank x, file y: -1 for empty, 0 to 5 for white pawn,
	 * knight, bishop, rook, queen and king, and 6 to 11 for the same black pieces. So code % 6
	 * gives the piece kind and a code above 5 means black.
	 */
	private int CT[][] = new int[8][]; //chess table
	/**
	 * For each occupied square, the slot of that piece in its kind's coordinate arrays, e.g. 1 for
	 * the rook held in whiteRookX[1]. Kings have no slot, so their squares hold -1, as do empty
	 * squares.
	 */
	private int chessPieceCellsS[][] = new int[8][]; //chess piece table
	/**
	 * Kings are tracked only by these coordinates, not by slot arrays.
	 */
	private int whiteKingX, whiteKingY; //white king
	private int blackKingX, blackKingY; //black king
	/**
	 * Live piece counts per kind, kept in step with the alive flags by leptet and visszaallit and
	 * read by evaluateMaterial and isDraw.
	 */
	private int whiteQueenCount, blackQueenCount; //queen count
	private int whitePawnCount, blackPawnCount; //pawn count
	private int whiteKnightCount, blackKnightCount; //knight count
	private int whiteBishopCount, blackBishopCount; //bishop count
	private int whiteRookCount, blackRookCount; //rook count
	/**
	 * Nine slots: slot 0 is the starting queen and slot i + 1 takes the queen promoted from pawn
	 * slot i, so all eight pawns can promote without two queens sharing a slot.
	 */
	private int whiteQueenX[], whiteQueenY[]; //white queen position: x,y
	private int blackQueenX[], blackQueenY[]; //black queen position: x,y
	private int whitePawnX[], whitePawnY[]; //white pawn position: x,y
	private int blackPawnX[], blackPawnY[]; //black pawn position: x,y
	/**
	 * Ten slots are allocated for each of these kinds, but resetPosition fills only slots 0 and 1
	 * and leptet never adds a knight, bishop or rook, since a promotion always yields a queen.
	 */
	private int whiteKnightX[], whiteKnightY[]; //white knight position: x,y
	private int blackKnightX[], blackKnightY[]; //black knight position: x,y
	private int whiteBishopX[], whiteBishopY[]; //white bishop position: x,y
	private int blackBishopX[], blackBishopY[]; //black bishop position: x,y
	private int whiteRookX[], whiteRookY[]; //white rook position: x,y
	private int blackRookX[], blackRookY[]; //black rook position: x,y
	/**
	 * A slot's coordinates mean something only while its flag is true; move generation and
	 * evaluation skip every slot whose flag is false.
	 */
	private boolean whiteQueenS[], blackQueenS[]; //if white/black queen is exists 
	private boolean whitePawnS[], blackPawnS[]; //if white/black pawn is exists 
	private boolean whiteKnightS[], blackKnightS[]; //if white/black knight is exists 
	private boolean whiteBishopS[], blackBishopS[]; //if white/black bishop is exists 
	private boolean whiteRookS[], blackRookS[]; //if white/black rook is exists 
	/**
	 * Number of plies on the board, trial moves of the search included; it is also the Sor index
	 * that the next leptet writes and the one visszaallit reads after decrementing.
	 */
	private int aktualPly = 0; //current ply
	/**
	 * leptet clears these when the king or the matching corner rook moves or that rook is
	 * captured, and visszaallit restores them from Sor.
	 */
	private boolean feherRBoolean, feherRVboolean; //white long / short castle available
	/**
	 * Like the white pair, leptet clears these and visszaallit restores them from the values saved
	 * before each move.
	 */
	private boolean feketeRBoolean, feketeRVboolean; //black long / short castle available
	/**
	 * Set by leptet when that side castles and cleared by visszaallit when the castling is taken
	 * back; evaluatePosition rewards it.
	 */
	private boolean feherSanch, feketeSanch; //white / black has castled
	
	
	//history
	private ChessStep Sor = new ChessStep(maxPly);
	
	//move history: time and value
	private long moveTime[] = new long[maxPly];
	/**
	 * moveTime holds the milliseconds iterate spent on each played ply, and moveValue the number
	 * of trial moves keres made for it (0 for a book move). Both are indexed by ply, written only
	 * for moves actually played, and shown as t: and v: in the move list.
	 */
	private int moveValue[] = new int[maxPly];
	
	private GameCanvas gameCanvas; //handled canvas
	private Graphics gameCanvasGraphics; //handled canvas grahics
	private int maxXThis = 0; //canvas width
	private int maxYThis = 0; //canvas height
	private int megjelenitesMod = 1; //view mode: 0=text, 1=graphics 
	private int stopMod = 1; //suspension mode :0=time , 1=searched positions 
	/**
	 * Raised once per iterate call made while the game runs, whether or not the move then fails.
	 */
	private long iterations = 0; //iterations count
	/**
	 * Set to 2 only by the MIDP2 initGraphics; iterate paints only in that mode.
	 */
	private int canvasMode; //canvas mode: 2=high (MIDP2)
	/**
	 * Opening line text. keres reads the book only when its length is one more than the number of
	 * plies played, and resetPosition sets it back to its start value.
	 */
	private String openingA = "#"; //current opening
	private String[] openingS = new String[openingMoveCount + 1]; //opening array: save value (includes opening ID)
	/**
	 * Index of the deepest open search level; -1 means no level is open and no trial move is on
	 * the board. During the capture extension it rises to maxDepth and beyond.
	 */
	private int maxUtes = -1; //current level of the search
	/**
	 * paint draws nothing while this is true, because the board then holds trial moves of the
	 * search rather than the game position.
	 */
	private boolean keresesFut = false; //search is running...
	/**
	 * Cleared once a game-ending state is found; iterate does nothing after that.
	 */
	private boolean jatekMegyMost = true; //is game running =true
	/**
	 * True when white is to move. leptet and visszaallit flip it, so during the search it follows
	 * the trial moves.
	 */
	private boolean feherValtozo; //white to move =true
	/**
	 * Recomputed by each paint from the space left for text in the current view mode.
	 */
	private int visibleLines = 0; //number of move lines that fit on the screen
	
	
	/**
	 * All setup happens in initGraphics; until then the board and piece arrays are not allocated.
	 */
	public CPUChessTester(){
	}
	
	/**
	 * Counts iterate calls made while the game was running.
	 */
	public long getIterations() {
		return iterations;
	}
	
	/**
	 * The low-end canvas path is refused: the error is recorded so getErrorString reports it, and
	 * the exception stops setup.
	 */
	public void initGraphics(TestCanvas testCanvas){
		//error message to low graphics	
		errorNumber++;
		errorString+="\n" + errorNumber + "th error: " + "Only MIDP2 (or higher) graphics mode supported!";
		throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
	}
	
	/**
	 * The only setup path that prepares the game: it keeps the canvas, its Graphics and its size,
	 * picks the font for the move list, then calls setupGame, which must run before iterate
	 * because it allocates the board and piece arrays.
	 */
	public void initGraphics(Graphics graphics, TestGameCanvas testGameCanvas, int canvasWidth, int canvasHeight){
		canvasMode = 2;
		gameCanvas = testGameCanvas;
		gameCanvasGraphics = graphics;
		maxXThis = canvasWidth;
		maxYThis = canvasHeight;
				
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight() + 4;
		
		//load images and set up the board
		setupGame();
	}
	
	public void initMode(int testLevel, int subTestLevel) {
	}
	
	public void iterate(long time){
		
		if(jatekMegyMost){
			iterations++;
			
			try{
				// Restart the stopwatch so that the stopMod 0 budget and the stored move time both
				// start here.
				startPressed = currentTimeMillis();
				// keres leaves its chosen move played on the board, so aktualPly is at least 1 for
				// the steps below.
				keres();
				
				//if know opening, save
				if((openingIndex > -1) && (openingA.length() == aktualPly)){
					openingS[openingMoveCount] = openingA; //save opening line
					openingS = ChessOpenings.Lep(openingS, aktualPly-1, Sor.honnan_x[aktualPly-1],
							Sor.honnan_y[aktualPly-1], Sor.hova_x[aktualPly-1], Sor.hova_y[aktualPly-1]);
					openingA = openingS[openingMoveCount]; //set new opening value
				}
				
				//is game end? (Matt)
				if(isCheckmate()){
					// The three end checks are separate ifs, so when more than one holds, the last
					// one's text is shown; each stops further moves. They look at the side now to
					// move, whose opponent has just moved.
					jatekMegyMost=false;
					statusString="MATT!";
				}
				//or  stalemate?
				if(isStalemate()){
					jatekMegyMost=false;
					statusString="PATT!";
				}
				//game is Draw? (Rule of 50 moves, or not enough pieces)
				if(isDraw()){
					jatekMegyMost=false;
					statusString="REMI!";			
				}
				
				// Stored after the end checks, so the time includes them; index aktualPly - 1 is
				// the ply just played.
				moveTime[aktualPly-1] = currentTimeMillis() - startPressed; //save time of moving
				
				//graphics paint
				if(canvasMode == 2){
					// Painting follows each move directly; flushGraphics then copies the
					// GameCanvas off-screen buffer to the display.
					paint(gameCanvasGraphics);
					if(gameCanvas != null) gameCanvas.flushGraphics();
				}
			
			}catch(Throwable t){
				// The failure is counted and logged, and jatekMegyMost stays true, so the next
				// call tries again.
				errorNumber++;
				errorString+="\n" + errorNumber + "th error: " + "Unexpected error! exception: " + t.toString();
				t.printStackTrace();
			} 
		}
		
	}
	
	/**
	 * Draws either the move list (mode 0) or the board with the moves under it (mode 1), and then
	 * any status text. Nothing is drawn while keres runs, since the board then holds trial moves.
	 */
	public void paint(Graphics g){
		
		if(!keresesFut){
			
			//paint background
			g.setColor(0xffffff);
			g.fillRect(0,0,maxXThis,maxYThis);
			
			
			if(megjelenitesMod == 0){
				
				//text mode: list of the last moves
				g.setColor(0);
				// Each line is lineHeight pixels, so this is how many whole lines fit on the
				// canvas.
				visibleLines = maxYThis / lineHeight;
				// Shows the last visibleLines plies, or all of them if there are fewer: with
				// aktualPly 30 and 12 lines, plies 18 to 29 are drawn, with ply 18 on the top
				// line.
				for(int ply = maxOf(0, aktualPly - visibleLines); ply < maxOf(0, aktualPly - visibleLines) + minOf(aktualPly, visibleLines); ply++){
					String separator = ". ";
					// Even plies are white moves, numbered ply / 2 + 1 with ". "; odd plies are
					// black replies with "... ", so ply 5 prints as "3... ".
					if(ply % 2 == 1) separator = "... ";
					// A square prints as the file letter from y followed by rank x + 1, so a move
					// from (1, 4) to (3, 4) prints as e2-e4. t: is the move time in seconds and v:
					// the trial-move count.
					g.drawString((ply/2 + 1) + separator + fileNames[Sor.honnan_y[ply]] + (Sor.honnan_x[ply] + 1) + "-"
							+ fileNames[Sor.hova_y[ply]] + (Sor.hova_x[ply] + 1) + "; t:" + longToString(moveTime[ply])
							+ ", v:" + moveValue[ply], 5, (ply - maxOf(0, aktualPly - visibleLines)) * lineHeight, 0);
				}
				
			}else
				if(megjelenitesMod == 1){
				
				//paint table
				int cellX = 0;
				int cellY = 0;
				int szinvalt = 0;
				// Centres the 128-pixel board, which has 8 cells of 16 pixels each.
				int x0 = maxXThis/2 - 64;
				int y0 = 0;
				
				//board frame
				g.setColor(0,0,0);
				// The frame is 130 pixels wide, one pixel outside the cells on each side.
				g.drawRect(x0-1,y0,129,129);
				
				
				// Here y walks ranks and x files, the reverse of the letters used elsewhere in the
				// class, because CT is indexed rank first.
				for(int y=0; y<8; y++){
					for(int x=0; x<8; x++){
						
						int m = CT[y][x]; //chess piece
						int j; //indicate start or end position of the last move
						
						if(feherValtozo){
							// A square is marked when it is the from or to square of the last ply;
							// the aktualPly > 0 test keeps Sor from being read at index -1 before
							// any move.
							j = (aktualPly > 0 && (y == Sor.honnan_x[aktualPly-1] && x == Sor.honnan_y[aktualPly-1] || y == Sor.hova_x[aktualPly-1] && x == Sor.hova_y[aktualPly-1])) ? 1 : 0;
						}else{
							j = (aktualPly > 0 && (y == Sor.honnan_x[aktualPly-1] && x == Sor.honnan_y[aktualPly-1] || y == Sor.hova_x[aktualPly-1] && x == Sor.hova_y[aktualPly-1])) ? 1 : 0;
						}
						
						//paint cell
						int c=0xcc9966; //cell background color
						// Rank 7 is drawn at the top: the row of rank y starts (7 - y) * 16 pixels
						// below the frame's top edge plus one.
						cellX = x0 + x*16; cellY = y0 + 1 + (7-y)*16;
						
						g.setColor(0x906030);
						// Cells with odd x + y get the lighter colour, so (0, 0), the a1 corner,
						// is dark.
						if((x + y) % 2 == 1) g.setColor(c);			
						g.fillRect(cellX,cellY,16,16);
						
						if(j == 1){
							//paint last move positions
							g.setColor(0x8080ff);
							// The highlight leaves a one-pixel border of the cell colour around
							// it.
							g.fillRect(cellX+1,cellY+1,14,14);
						}
						
						//paint chess piece
						if(m > -1){
							g.drawImage(bitmapChessPiecesCells[m],cellX,cellY,Graphics.TOP | Graphics.LEFT);
						}
						
					}
				}
				
				//list of the last moves under the board
				g.setColor(0);
				// The move list fills the space under the board, which takes 128 pixels plus the
				// frame and a small gap.
				visibleLines = (maxYThis - 3 - 128) / lineHeight;
				for(int ply = maxOf(0, aktualPly - visibleLines); ply < maxOf(0, aktualPly - visibleLines) + minOf(aktualPly, visibleLines); ply++){
					String separator = ". ";
					if(ply % 2 == 1) separator = "... ";
					// Lines start at y = 132, just below the board, and otherwise follow the same
					// format as in text mode.
					g.drawString((ply/2 + 1) + separator + fileNames[Sor.honnan_y[ply]] + (Sor.honnan_x[ply] + 1) + "-"
							+ fileNames[Sor.hova_y[ply]] + (Sor.hova_x[ply] + 1) + "; t:" + longToString(moveTime[ply])
							+ ", v:" + moveValue[ply], 5, (ply - maxOf(0, aktualPly - visibleLines)) * lineHeight + 1 + 3 + 128, 0);
				}
			
			}		
			
			//status string
			g.setColor(0x800000);
			// statusString is set only by iterate when the game ends.
			if(statusString.length() > 0){
				g.drawString(statusString, maxXThis/2, maxYThis/2, Graphics.HCENTER | Graphics.TOP);
			}				
			
		}
		
	}
	
	
	//**** implemented JBGraphicsTesterGameCanvas methods ****
	public long getRealRunLength() {
		return 0; //nothing
	}
	
	public int getWarningNumber(){
		return warningNumber;
	}
	
	public int getErrorNumber(){
		return errorNumber;
	}
	
	public String getErrorString(){
		return errorString;
	}
	
	public String getWarningString(){
		return warningString;
	}
	
	public long getAdditionalStartupTime() {
		return 0;
	}

	//**** implemented JBGraphicsTesterGameCanvas methods end ****
	
	//**** Unimplemented JBGraphicsTesterGameCanvas methods ****
	
	public void setMidlet(MIDlet midlet){
	}
	public String getDetails(){
		return null;
	}
	//cleanup
	public void cleanup(){
		// Drops the references to the images, board, piece lists, history and canvas so that they
		// can be reclaimed.
		this.statusString = null;
		this.rand = null;
		this.warningString = null;
		this.errorString = null;
		for(int i = 0; i<bitmapChessPiecesCells.length; i++)
			this.bitmapChessPiecesCells[i] = null;
		this.bitmapChessPiecesCells = null;
		this.CT = null;
		this.chessPieceCellsS = null;
		this.whiteQueenX = null;
		this.whiteQueenY = null;
		this.blackQueenX = null;
		this.blackQueenY = null;
		this.whitePawnX = null;
		this.whitePawnY = null;
		this.blackPawnX = null;
		this.blackPawnY = null;
		this.whiteKnightX = null;
		this.whiteKnightY = null;
		this.blackKnightX = null;
		this.blackKnightY = null;
		this.whiteBishopX = null;
		this.whiteBishopY = null;
		this.blackBishopX = null;
		this.blackBishopY = null;
		this.whiteRookX = null;
		this.whiteRookY = null;
		this.blackRookX = null;
		this.blackRookY = null;
		this.whiteQueenS = null;
		this.blackQueenS = null;
		this.whitePawnS = null;
		this.blackPawnS = null;
		this.whiteKnightS = null;
		this.blackKnightS = null;
		this.whiteBishopS = null;
		this.blackBishopS = null;
		this.whiteRookS = null;
		this.blackRookS = null;
		this.Sor = null;
		this.moveTime = null;
		this.moveValue = null;
		this.gameCanvas = null;
		this.gameCanvasGraphics = null;
		this.openingA = null;
		this.openingS = null;
	}

	
	//load game
	private void setupGame(){
		// Starts the stopwatch at setup; iterate resets it before each move.
		startPressed = currentTimeMillis(); //stopper
		
		// The rows are allocated here rather than at declaration, so CT and chessPieceCellsS have
		// no rows until setupGame runs.
		for(int y = 0; y < 8; y++){
			CT[y] = new int[8];
			chessPieceCellsS[y] = new int[8];
		}
		// Slot counts: 9 for queens (the first queen plus one per pawn that may promote), 8 for
		// pawns, and 10 each for knights, bishops and rooks, whose loops in move generation and
		// evaluation all run over 10 slots.
		whiteQueenX = new int[9]; whiteQueenY = new int[9]; whiteQueenS = new boolean[9];
		blackQueenX = new int[9]; blackQueenY = new int[9]; blackQueenS = new boolean[9];
		whitePawnX = new int[8]; whitePawnY = new int[8]; whitePawnS = new boolean[8];
		blackPawnX = new int[8]; blackPawnY = new int[8]; blackPawnS = new boolean[8];
		whiteKnightX = new int[10]; whiteKnightY = new int[10]; whiteKnightS = new boolean[10];
		blackKnightX = new int[10]; blackKnightY = new int[10]; blackKnightS = new boolean[10];
		whiteBishopX = new int[10]; whiteBishopY = new int[10]; whiteBishopS = new boolean[10];
		blackBishopX = new int[10]; blackBishopY = new int[10]; blackBishopS = new boolean[10];
		whiteRookX = new int[10]; whiteRookY = new int[10]; whiteRookS = new boolean[10];
		blackRookX = new int[10]; blackRookY = new int[10]; blackRookS = new boolean[10];
		
		try{
			//load piece images
			bitmapChessPiecesCells[0]=Image.createImage("/images/Chess/vg.png");
			bitmapChessPiecesCells[1]=Image.createImage("/images/Chess/vh.png");
			bitmapChessPiecesCells[2]=Image.createImage("/images/Chess/vf.png");
			bitmapChessPiecesCells[3]=Image.createImage("/images/Chess/vb.png");
			bitmapChessPiecesCells[4]=Image.createImage("/images/Chess/vv.png");
			bitmapChessPiecesCells[5]=Image.createImage("/images/Chess/vk.png");
			bitmapChessPiecesCells[6]=Image.createImage("/images/Chess/sg.png");
			bitmapChessPiecesCells[7]=Image.createImage("/images/Chess/sh.png");
			bitmapChessPiecesCells[8]=Image.createImage("/images/Chess/sf.png");
			bitmapChessPiecesCells[9]=Image.createImage("/images/Chess/sb.png");
			bitmapChessPiecesCells[10]=Image.createImage("/images/Chess/sv.png");
			bitmapChessPiecesCells[11]=Image.createImage("/images/Chess/sk.png");
		}catch(Throwable t){
			// If any image fails to load, the error is recorded and setup returns before
			// resetPosition, so no start position is set.
			errorNumber++;
			errorString+="\n" + errorNumber + "th error: " + "Cannot load images!";
			t.printStackTrace();
			return;
		}
		// Asks the VM to collect garbage after the image loads and before the position is set.
		System.gc();
		resetPosition();
		
	}
	
	//is the move legal (tries the move and takes it back)
	private boolean isLegalMove(int x, int y, int u, int v){
		// Answers whether the side to move may play (x, y) to (u, v). The piece kind's geometry is
		// checked against CT first; if it passes, the move is played with leptet, the mover's king
		// is tested with isSquareAttacked, and visszaallit takes the move back, so position and
		// history are unchanged on return. Callers pass on-board squares; CT[u][v] is read without
		// a range check.
		boolean vanugyan = false; //can move
		
		// Only a piece of the side to move qualifies; an empty square (-1) fails both halves, so
		// the result stays false.
		if((CT[x][y] > -1) && (CT[x][y] < 6) && (feherValtozo)
				|| ((!feherValtozo) && (CT[x][y] > 5))){
			//own piece of the side to move
			
			//pawn
			if(CT[x][y] % 6 == 0){
				// Same file: a push, which needs the target square empty.
				if(y == v){ //when row is the same
					
					if(CT[u][v] == -1){ //empty next cell
						if(CT[x][y] == 0){ //if white pawn
							// Because && binds tighter than ||, the free-square test on x + 1
							// applies only to the two-step; a one-step needs just the empty target
							// checked above. From rank 1, u = 3 is allowed only if ranks 2 and 3
							// on that file are both empty.
							if((u-x == 1)||(u-x == 2 && x == 1) && CT[x+1][y] == -1){
								//if one step or first and two step, and the end is free.
								vanugyan = true;
							}
						}else //if black pawn
							if(CT[x][y] == 6){
								// Black mirror: pawns move toward rank 0, and the two-step from
								// rank 6 to 4 needs rank 5 empty.
								if((x-u == 1)||(x-u == 2 && x == 6) && CT[x-1][y] == -1){
									//if one step or first and two step, and the end is free.
									vanugyan = true;
								}		
							}
						} 
				}else{ //when row is different
					// Different file: only a diagonal step of exactly one file, forward by one
					// rank for the pawn's colour, can pass.
					if(absoluteValue(y-v) == 1){
						// A plain capture: white pawns move up (u = x + 1) onto a black piece,
						// black pawns move down onto a white piece.
						if((CT[x][y] == 0 && u-x == 1 && CT[u][v] > 5) ||
								(CT[x][y] == 6 && x-u == 1 && CT[u][v] > -1 && CT[u][v] < 6)){			
							//capturing an opposite color piece
							vanugyan = true;						
						}else{
							//en passant: the opposite pawn has just made a two step move
							if(absoluteValue(y-v) == 1 && aktualPly > 0 && (feherValtozo && u-x == 1 && Sor.hova_x[aktualPly-1] -
								Sor.honnan_x[aktualPly-1] == -2 && CT[Sor.hova_x[aktualPly-1]][Sor.hova_y[aktualPly-1]] == 6 
								&& Sor.hova_y[aktualPly-1] == v && x == 4 ||
									((!feherValtozo) && x-u == 1 &&
									Sor.hova_x[aktualPly-1] - Sor.honnan_x[aktualPly-1] == 2 && CT[Sor.hova_x[aktualPly-1]]
									[Sor.hova_y[aktualPly-1]] == 0 && Sor.hova_y[aktualPly-1] == v && x == 3))){
								// En passant passes when the previous ply moved the opponent's
								// pawn two ranks onto file v and this pawn stands on rank 4
								// (white) or 3 (black), where such a two-step ends. For example,
								// after black d7-d5 a white pawn on e5 may play (4, 4) to (5, 3).
								vanugyan = true;
							}
						}
					}
				}
				//knight
			}else if(CT[x][y] % 6 == 1){
				// The target must be empty or hold a piece of the other colour; for black, any
				// code below 6 qualifies, -1 included.
				if(((CT[u][v] == -1) || (feherValtozo && CT[u][v] > 5)
					|| ((!feherValtozo) && CT[u][v] < 6))){ //if target field is vacant or is opposite chesspiece
					// The two knight shapes: two ranks and one file, or one rank and two files.
					if((absoluteValue(x-u) == 2 && absoluteValue(y-v) == 1) || (absoluteValue(x-u) == 1 && absoluteValue(y-v) == 2)){			
						vanugyan = true;
					}
				}
				//bishop
			}else if(CT[x][y] % 6 == 2){
				// A zero-length move also satisfies equal distances (0 = 0); the test below
				// excludes it.
				if(((CT[u][v] == -1) || (feherValtozo && CT[u][v] > 5)
						|| ((!feherValtozo) && CT[u][v] < 6)) && (absoluteValue(x-u) == absoluteValue(y-v))){ //if target field is vacant or is opposite chesspiece
					if(absoluteValue(x-u) > 0){
						vanugyan = true;
						// xUI and yUI are the step directions, and every square strictly between
						// the two ends must be empty.
						int xUI = 1;
						int yUI = 1;
						
						if(x > u) xUI = -1;
						if(y > v) yUI = -1;
						// From (0, 2) to (3, 5), for example, the loop checks (1, 3) and (2, 4).
						for(int i = 1; i < absoluteValue(x-u) && vanugyan; i++){
							vanugyan = vanugyan && (CT[x+i*xUI][y+i*yUI]==-1); //visible
						}
					}
				}
			//rook
			}else if(CT[x][y] % 6 == 3){
				// Exactly one of the two distances must be non-zero, which rules out both
				// diagonals and the zero-length move.
				if(((CT[u][v] == -1) || (feherValtozo && CT[u][v] > 5)
						|| ((!feherValtozo) && CT[u][v] < 6)) &&
						(absoluteValue(x-u) == 0 && absoluteValue(y-v) > 0 || absoluteValue(x-u) > 0 && absoluteValue(y-v) == 0)){ //if target field is vacant or is opposite chesspiece
					vanugyan = true;
					int xUI = 1;
					int yUI = 1;
					
					if(x == u){
						xUI = 0;
					}else
						if(x > u){
						xUI = -1;
					}
					if(y == v){
						yUI = 0;
					}else
						if(y > v){
						yUI = -1;
					}
					// One of the distances is 0, so their sum is the length of the rook move and
					// the loop visits the squares strictly between.
					for(int i = 1; i < absoluteValue(x-u) + absoluteValue(y-v) && vanugyan; i++){
						vanugyan = vanugyan && (CT[x + i*xUI][y + i*yUI] == -1); //visible
					}
				}
			//queen
			}else if(CT[x][y] % 6 == 4){
				// Straight or diagonal, and not zero-length; the larger distance below is the move
				// length, since the other is either 0 or equal to it.
				if(((CT[u][v] == -1) || (feherValtozo && CT[u][v] > 5)
						|| ((!feherValtozo) && CT[u][v] < 6)) && (absoluteValue(x-u) == 0 && absoluteValue(y-v) > 0 || absoluteValue(x-u) > 0 &&
						absoluteValue(y-v) == 0 || absoluteValue(x-u) > 0 && absoluteValue(x-u) == absoluteValue(y-v))){
					vanugyan = true;
					//if target field is vacant or is opposite chesspiece
					int xUI = 1;
					int yUI = 1;
					
					if(x == u){
						xUI = 0;
					}else
						if(x > u){
						xUI = -1;
					}
					if(y == v){
						yUI = 0;
					}else
						if(y > v){
						yUI = -1;
					}
					for(int i = 1;i < maxOf(absoluteValue(x-u),absoluteValue(y-v)) && vanugyan; i++){
						vanugyan = vanugyan && (CT[x + i*xUI][y + i*yUI] == -1); //visible
					}
				}
				//king
			}else if(CT[x][y] % 6 == 5){
				// Any king move that is not a one-square step onto an empty or enemy square,
				// including a move onto its own square or onto an own piece, is handled as a
				// castling attempt. If none of the four castling cases match, the result stays
				// false.
				if((CT[u][v] != -1) && ((!feherValtozo) || (CT[u][v] <= 5)) && ((feherValtozo) || (CT[u][v] >= 6))
					|| absoluteValue(x-u) >= 2 || absoluteValue(y-v) >= 2 || absoluteValue(x-u) + absoluteValue(y-v) <= 0){
					//not a simple king step: only castling is possible
					if(feherValtozo && feherRVboolean && x == u && v-y == 2 && CT[0][5] == -1 && CT[0][6] == -1 && (!isSquareAttacked(
						!feherValtozo))){
						//white, short castle, free cells, no check
				
						leptet(x,y,x,y+1);
						// Castling checks the right, the empty squares between king and rook, and
						// that the king is not attacked now; the right flag also stands for king
						// and rook being home. leptet then moves the king one square toward the
						// rook, isSquareAttacked(feherValtozo) tests the mover's king on that
						// passed square after the flip, and visszaallit takes it back. The landing
						// square is tested by the general check at the end.
						vanugyan = (!isSquareAttacked(feherValtozo));		
						visszaallit();
					
					}else
						if(feherValtozo && feherRBoolean && x == u && v-y == -2 && CT[0][1] == -1 && CT[0][2] == -1 && CT[0][3] == -1 && (!isSquareAttacked(!feherValtozo))){
						//white, long castle, free cells, no check
						leptet(x,y,x,y-1);
						// Long castling needs files 1 to 3 empty and tests the king on file 3, the
						// square it passes over.
						vanugyan = (!isSquareAttacked(feherValtozo));		
						visszaallit();	
					
					}else
						if((!feherValtozo) && feketeRVboolean && x == u && v-y == 2 && CT[7][5] == -1 && CT[7][6] == -1 && (!isSquareAttacked(
							!feherValtozo))){
						//black, short castle, free cells, no check
						leptet(x,y,x,y+1);
						vanugyan = (!isSquareAttacked(feherValtozo));		
					
						visszaallit();
					
					}else
						if((!feherValtozo) && feketeRBoolean && x == u && v-y == -2 && CT[7][1] == -1 && CT[7][2] == -1 && CT[7][3] == -1 && (!isSquareAttacked(!feherValtozo))){
						//black, long castle, free cells, no check
						leptet(x,y,x,y-1);
						vanugyan = (!isSquareAttacked(feherValtozo));		
						visszaallit();
					}
				}else{
					vanugyan = true;
				}
			}
			
			// leptet has flipped feherValtozo at this point, so isSquareAttacked(feherValtozo)
			// asks whether the mover's own king is attacked; a move that leaves it so is rejected.
			if(vanugyan){ //if move is legit, own king must not stay in check
				leptet(x,y,u,v);
				vanugyan = !isSquareAttacked(feherValtozo);
		
				visszaallit();
			}
			
		}
		// The result is false whenever the piece is not the mover's or no rule matched.
		return vanugyan;
	}
	
	//is mate
	private boolean isCheckmate(){
		// hasLegalMove returns whether the side to move has any legal move. Mate is that side's king
		// attacked with no legal move.
		return ( (isSquareAttacked(!feherValtozo) && !hasLegalMove()));	
	}
	
	//is stalemate
	private boolean isStalemate(){
		// The side to move is not attacked yet has no legal move; isSquareAttacked(!feherValtozo)
		// tests that side's own king.
		return ((!isSquareAttacked(!feherValtozo) && !hasLegalMove()) );		
	}

	//is Draw
	private boolean isDraw(){
		// Two independent tests: the fifty-move rule over the history, then bare material on the
		// board.
		boolean m = false;
		// A full move is two plies, so each gap is halved, and all four stamps (white pawn move,
		// black pawn move, white and black capture) must be far enough back. With aktualPly 120,
		// pawn moves last at plies 10 and 15 and captures at 12 and 19, the smallest gap is (119 -
		// 19) / 2 = 50, so the game is drawn. The aktualPly >= 50 test comes first, so the history
		// is read only once plies exist.
		if(aktualPly >= 50 && (aktualPly - 1 - Sor.utolsogyaloglepesV[aktualPly-1]) / 2 >= 50 && (aktualPly - 1 - Sor.utolsogyaloglepesS[aktualPly-1])  / 2 >= 50 &&
				(aktualPly - 1 - Sor.utolsoUtesV[aktualPly-1]) / 2 >= 50 && (aktualPly - 1 - Sor.utolsoUtesS[aktualPly-1])  / 2 >= 50){
			m = true;
		}else
			if(whitePawnCount == 0 && blackPawnCount == 0 && whiteRookCount == 0 && blackRookCount == 0 && whiteQueenCount == 0 && blackQueenCount == 0
					&& (whiteBishopCount == 0 || (whiteBishopCount == 1 && (whiteKnightCount == 0))) && (blackBishopCount == 0 || (blackBishopCount == 1 && (blackKnightCount == 0)))){
			// Bare material: no pawns, rooks or queens on either side, and each side has either no
			// bishop or a lone bishop with no knight. So king and bishop against king and knight
			// is a draw, while king and two bishops is not.
			m = true;
		}		
		return m;
	}
	
	//is the king attacked: true = black king by white pieces, false = white king by black pieces
	private boolean isSquareAttacked(boolean feherValtozo1){
		// vanugyan means no attacker found yet; each ray scan below runs only while it is true,
		// and the method returns its negation.
		boolean vanugyan = true;
		// The argument selects the king: true tests black's king against white pieces, false tests
		// white's king against black pieces. Callers pass !feherValtozo to test the side to move,
		// or feherValtozo after a trial leptet to test the side that just moved.
		int x = blackKingX;
		int y = blackKingY;
		int v;
		if(!feherValtozo1){
			x = whiteKingX;
			y = whiteKingY;
		}
		
		//bishop, queen, king (or enemy pawn)
		v = 1;
		while((x + v < 8) && (y + v < 8) && (CT[x+v][y+v]==-1)) v++;
		// Each diagonal is walked outward until the first occupied square: a bishop or queen there
		// attacks at any distance, while a king or pawn attacks only when v == 1.
		if((x + v < 8) && (y + v < 8)){
			// On rays toward higher ranks only black pawns can attack, since they capture toward
			// rank 0: a black pawn at (x + 1, y ± 1) hits a white king at (x, y). Hence pawn code
			// 6 appears only in the other branch here.
			if(feherValtozo1 && (CT[x+v][y+v]==2 || CT[x+v][y+v]==4 || (v==1 && CT[x+v][y+v]==5))){
				vanugyan=false;

			}else if((!feherValtozo1) && (((CT[x+v][y+v]==6) && (v==1)) || CT[x+v][y+v]==8
				|| CT[x+v][y+v]==10 || (v==1 && CT[x+v][y+v]==11))){
				vanugyan=false;

			}
		}
				
		
		// The remaining diagonals repeat the scan with the other sign pairs and skip it once an
		// attacker has been found.
		v = 1;
		while((vanugyan) &&(x + v < 8) && (y - v > -1) && (CT[x+v][y-v]==-1)) v++;
		if((vanugyan) && (x + v < 8) && (y - v > -1)){
			if((feherValtozo1) &&(CT[x+v][y-v]==2 || CT[x+v][y-v]==4 || (v==1 && CT[x+v][y-v]==5))){
				vanugyan=false;

			}else if(!feherValtozo1 && (((CT[x+v][y-v]==6) && (v==1)) || CT[x+v][y-v]==8 || CT[x+v][y-v]==10 || (v==1 && CT[x+v][y-v]==11))){

				vanugyan=false;

			}
		}
		
		v = 1;
		while((vanugyan) && (x - v > -1) && (y - v > -1) && (CT[x - v][y - v] == -1)) v++;
		if((vanugyan) && (x - v > -1) && (y - v > -1)){
			// On rays toward lower ranks only white pawns can attack a black king, from (x - 1, y
			// ± 1), since white pawns capture toward rank 7.
			if(feherValtozo1 && (CT[x-v][y-v]==0 && v==1 || CT[x-v][y-v]==2 || CT[x-v][y-v]==4 || (v==1 && CT[x-v][y-v]==5))){

				vanugyan=false;

			}else
				if((!feherValtozo1) && (CT[x-v][y-v]==8 || CT[x-v][y-v]==10 || (v==1 && CT[x-v][y-v]==11))){

				vanugyan=false;

			}
			
		}
		
		v = 1;
		while((vanugyan) && (x - v > -1) && (y + v < 8) && (CT[x - v][y + v] == -1)) v++;
		if((vanugyan) && (x - v > -1) && (y + v < 8)){
			if(feherValtozo1 && (CT[x-v][y+v]==0 && v==1 || CT[x-v][y+v]==2 || CT[x-v][y+v]==4 || (v==1 && CT[x-v][y+v]==5))){

				vanugyan=false;

			}else
				if((!feherValtozo1) && (CT[x-v][y+v]==8 || CT[x-v][y+v]==10 || (v==1 && CT[x-v][y+v]==11))){

				vanugyan=false;

			}			
		}
		
		//rook, queen, king
		v = 1;
		while((vanugyan) && (x + v < 8) && (CT[x + v][y] == -1)) v++;
		// Ranks and files: a rook or queen attacks at any distance, a king only when adjacent, and
		// pawns never attack along these lines.
		if((vanugyan) && (x + v < 8)){
			if(feherValtozo1 && (CT[x+v][y]==3 || CT[x+v][y]==4 || (v==1 && CT[x+v][y]==5))){

				vanugyan=false;

			}else if((!feherValtozo1) && (CT[x+v][y]==9 || CT[x+v][y]==10 || (v==1 && CT[x+v][y]==11))){

				vanugyan=false;

			}
			
		}
		
		v = 1;
		while((vanugyan) && (x - v > -1) && (CT[x - v][y] == -1)) v++;
		if((vanugyan) && (x - v > -1)){
			if(feherValtozo1 && (CT[x-v][y]==3 || CT[x-v][y]==4 || (v==1 && CT[x-v][y]==5))){

				vanugyan=false;

			}else
				if((!feherValtozo1) && (CT[x-v][y]==9 || CT[x-v][y]==10 || (v==1 && CT[x-v][y]==11))){

				vanugyan=false;

			}
			
		}
	
		v = 1;
		while(vanugyan && (y + v < 8) && (CT[x][y + v] == -1)) v++;
		if((vanugyan) && (y + v < 8)){
			if(feherValtozo1 && (CT[x][y+v]==3 || CT[x][y+v]==4 || (v==1 && CT[x][y+v]==5))){

				vanugyan=false;

			}else if((!feherValtozo1) && (CT[x][y+v]==9 || CT[x][y+v]==10 || (v==1 && CT[x][y+v]==11))){
			vanugyan=false;

			}
			
		}
		
		v = 1;
		while((vanugyan) && (y - v > -1) && (CT[x][y - v] == -1)) v++;
		if((vanugyan) && (y - v > -1)){
			if(feherValtozo1 && (CT[x][y-v]==3 || CT[x][y-v]==4 || (v==1 && CT[x][y-v]==5))){

				vanugyan=false;

			}else
				if((!feherValtozo1) && (CT[x][y-v]==9 || CT[x][y-v]==10 || (v==1 && CT[x][y-v]==11))){

				vanugyan=false;

			}
			
		}
		
		//knight
		if(vanugyan){
			// The knight code of the attacking side is 1 (white) when testing black's king and 7
			// (black) when testing white's. The eight offsets are checked in turn, each guarded
			// against the board edge.
			if(x - 2 > -1 && y - 1 > -1 && (CT[x - 2][y - 1] == 1 + 6*boolToInt(!feherValtozo1))){

				vanugyan=false;

			}
			if((vanugyan) && (x - 2 > -1 && y + 1 < 8 && (CT[x - 2][y + 1] == 1 + 6*boolToInt(!feherValtozo1)))){

				vanugyan=false;

			}
			if((vanugyan) && (x - 1 > -1 && y - 2 > -1 && (CT[x - 1][y - 2] == 1 + 6*boolToInt(!feherValtozo1)))){

				vanugyan=false;

			}
			if((vanugyan) && (x - 1 > -1 && y + 2 < 8 && (CT[x - 1][y + 2] == 1 + 6*boolToInt(!feherValtozo1)))){

				vanugyan=false;

			}
			if((vanugyan) && (x + 1 < 8 && y - 2 > -1 && (CT[x + 1][y - 2] == 1 + 6*boolToInt(!feherValtozo1)))){

				vanugyan=false;

			}
			if((vanugyan) && (x + 1 < 8 && y + 2 < 8 &&(CT[x + 1][y + 2] == 1 + 6*boolToInt(!feherValtozo1)))){

				vanugyan=false;

			}
			if((vanugyan) && (x + 2 < 8 && y - 1 > -1 && (CT[x + 2][y - 1] == 1 + 6*boolToInt(!feherValtozo1)))){

				vanugyan=false;

			}
			if((vanugyan) && (x + 2 < 8 && y + 1 < 8 && (CT[x + 2][y + 1] == 1 + 6*boolToInt(!feherValtozo1)))){

				vanugyan=false;

			}
		}

		// True when an attacker was found.
		return !vanugyan;
	}
		
	//move one step
	private void leptet(int x, int y, int u, int v){
		// Plays the move on every form of the position: the Sor entry at aktualPly, piece slots
		// and counts, castling rights, CT and chessPieceCellsS, then advances aktualPly and flips
		// the side. Sor keeps per ply the from and to squares, captured code and slot, en passant
		// and promotion flags, rights before the move, and the plies of the last pawn move and
		// capture per side, all of which visszaallit reads back. No legality check is made here;
		// the move is taken as given.
		Sor.castleShortWhite[aktualPly] = feherRVboolean;
		Sor.castleLongWhite[aktualPly] = feherRBoolean;
		Sor.castleShortBlack[aktualPly] = feketeRVboolean;
		Sor.castleLongBlack[aktualPly] = feketeRBoolean;
		Sor.ut_italcsapas[aktualPly] = false;
		Sor.ut_atalakulas[aktualPly] = false;
		// The captured code and slot come from the target square before it is overwritten. For en
		// passant the target is empty, so these hold -1 until the en passant branch stores the
		// real slot.
		Sor.utes_t[aktualPly] = CT[u][v];
		Sor.utes_s[aktualPly] = chessPieceCellsS[u][v];
		
		// The last-pawn-move and last-capture plies carry forward from the previous entry; at ply
		// 0 nothing is copied.
		if(aktualPly > 0){
			Sor.utolsogyaloglepesV[aktualPly] = Sor.utolsogyaloglepesV[aktualPly-1];
			Sor.utolsogyaloglepesS[aktualPly] = Sor.utolsogyaloglepesS[aktualPly-1];
			Sor.utolsoUtesV[aktualPly] = Sor.utolsoUtesV[aktualPly-1];
			Sor.utolsoUtesS[aktualPly] = Sor.utolsoUtesS[aktualPly-1];
		}
		
		// A capture stamps both the white and the black last-capture entries with this ply, which
		// isDraw reads.
		if(CT[u][v] > -1){
			Sor.utolsoUtesV[aktualPly] = aktualPly;
			Sor.utolsoUtesS[aktualPly] = aktualPly;
		}
		
		// Updates the moved piece's slot from its kind, read from CT before the board itself
		// changes.
		switch (CT[x][y]){
			
			// A white pawn move stamps the pawn-move ply. Arriving on rank 7, pawn slot i is
			// retired and queen slot i + 1 is filled, so pawn slot 3 promotes into queen slot 4.
			case 0: Sor.utolsogyaloglepesV[aktualPly] = aktualPly;
				if(u == 7){
					whiteQueenX[chessPieceCellsS[x][y] + 1] = u; whiteQueenY[chessPieceCellsS[x][y] + 1] = v; whiteQueenS[chessPieceCellsS[x][y] + 1] = true; whiteQueenCount++;
					whitePawnS[chessPieceCellsS[x][y]] = false; whitePawnCount--;
				}else{
					whitePawnX[chessPieceCellsS[x][y]] = u; whitePawnY[chessPieceCellsS[x][y]] = v; 
				}
				break;
				
			case 1: whiteKnightX[chessPieceCellsS[x][y]] = u; whiteKnightY[chessPieceCellsS[x][y]] = v; break;
			
			case 2: whiteBishopX[chessPieceCellsS[x][y]] = u; whiteBishopY[chessPieceCellsS[x][y]] = v; break;
			
			case 3: whiteRookX[chessPieceCellsS[x][y]] = u; whiteRookY[chessPieceCellsS[x][y]] = v; break;
			
			case 4: whiteQueenX[chessPieceCellsS[x][y]] = u; whiteQueenY[chessPieceCellsS[x][y]] = v; break;
			
			case 5: whiteKingX = u; whiteKingY = v; 
					// Castling is the only king move of two files. The rook's file changes from 7
					// to 5 (v = 6) or from 0 to 3 (v = 2), and its slot is found at the corner
					// before CT is updated.
					if(absoluteValue(v-y) == 2){
						//rochade, move rook
						whiteRookY[chessPieceCellsS[u][7*boolToInt(v==6)]] = v+1-2*boolToInt(v==6);
					}
					break;
			
			// Black mirror: promotion happens on rank 0.
			case 6: Sor.utolsogyaloglepesS[aktualPly] = aktualPly;
				if((u) == 0){
					blackQueenX[chessPieceCellsS[x][y] + 1] = u; blackQueenY[chessPieceCellsS[x][y] + 1] = v; blackQueenS[chessPieceCellsS[x][y] + 1] = true; blackQueenCount++;
					blackPawnS[chessPieceCellsS[x][y]] = false; blackPawnCount--;
				}else{
					blackPawnX[chessPieceCellsS[x][y]] = u; blackPawnY[chessPieceCellsS[x][y]] = v; 
				}
				break;
			
			case 7: blackKnightX[chessPieceCellsS[x][y]] = u; blackKnightY[chessPieceCellsS[x][y]] = v; break;
			
			case 8: blackBishopX[chessPieceCellsS[x][y]] = u; blackBishopY[chessPieceCellsS[x][y]] = v; break;
				
			case 9: blackRookX[chessPieceCellsS[x][y]] = u; blackRookY[chessPieceCellsS[x][y]] = v; break;
				
			case 10: blackQueenX[chessPieceCellsS[x][y]] = u; blackQueenY[chessPieceCellsS[x][y]] = v; break;
			
			case 11: blackKingX = u; blackKingY = v;
					if(absoluteValue(v-y) == 2){
						//rochade
						blackRookY[chessPieceCellsS[u][7*boolToInt(v==6)]] = v+1-2*boolToInt(v==6);
					}
					break;
		}
		
		// Retires the captured piece's slot and lowers its count; king codes have no case here.
		if(CT[u][v] > -1){
			//capturing
			switch(CT[u][v]){
				case 0:
					whitePawnS[chessPieceCellsS[u][v]] = false; whitePawnCount--; break;
			
				case 1:
					whiteKnightS[chessPieceCellsS[u][v]] = false; whiteKnightCount--; break;
			
				case 2:
					whiteBishopS[chessPieceCellsS[u][v]] = false; whiteBishopCount--; break;
			
				case 3:
					whiteRookS[chessPieceCellsS[u][v]] = false; whiteRookCount--; break;
			
				case 4:
					whiteQueenS[chessPieceCellsS[u][v]] = false; whiteQueenCount--; break;
			
				case 6:
					blackPawnS[chessPieceCellsS[u][v]] = false; blackPawnCount--; break;
			
				case 7:
					blackKnightS[chessPieceCellsS[u][v]] = false; blackKnightCount--; break;
			
				case 8:
					blackBishopS[chessPieceCellsS[u][v]] = false; blackBishopCount--; break;
			
				case 9:
					blackRookS[chessPieceCellsS[u][v]] = false; blackRookCount--; break;
			
				case 10:
					blackQueenS[chessPieceCellsS[u][v]] = false; blackQueenCount--; break;
						
			}
		}
		
		//handle castle
		if(CT[x][y]%6 == 5){
			//king
			if(feherValtozo){
				// Any king move, castling included, ends both rights of the mover.
				feherRVboolean = false;
				feherRBoolean = false;
			}else{
				feketeRVboolean = false;
				feketeRBoolean = false;
			}						
		
		}else
			if(CT[x][y]%6 == 3){
			//rook
			if(feherValtozo && Sor.castleShortWhite[aktualPly] && x == 0 && y == 7){
				// A rook leaving its home corner ends the right on that side; the saved flag is
				// tested so a right already lost is left alone.
				feherRVboolean = false;
			}else
				if(feherValtozo && Sor.castleLongWhite[aktualPly] && x == 0 && y == 0){
				feherRBoolean = false;
				
			}else
				if((!feherValtozo) && Sor.castleShortBlack[aktualPly] && x == 7 && y == 7){
				feketeRVboolean = false;
			}else
				if((!feherValtozo) && Sor.castleLongBlack[aktualPly] && x == 7 && y == 0){
				feketeRBoolean = false;
			}
		}
		// A move onto a corner takes the rook there, if it is still at home, with its right.
		if(u == 0 && v == 7) feherRVboolean = false;
		if(u == 0 && v == 0) feherRBoolean = false;
		if(u == 7 && v == 7) feketeRVboolean = false;
		if(u == 7 && v == 0) feketeRBoolean = false;
		
		if((CT[x][y]%6 == 5) && absoluteValue(v - y) == 2){
			//rochade
			CT[u][v] = CT[x][y];
			CT[x][y] = -1;
			// The rook moves from the corner file 7 * [v == 6] to v + 1 - 2 * [v == 6]: file 7 to
			// 5 when v = 6, and file 0 to 3 when v = 2. Its slot moves with it.
			CT[u][v+1-2*boolToInt(v==6)] = CT[u][7*boolToInt(v==6)];
			CT[u][7*boolToInt(v==6)] = -1;
			chessPieceCellsS[u][v+1-2*boolToInt(v==6)] = chessPieceCellsS[u][7*boolToInt(v==6)];
			chessPieceCellsS[u][7*boolToInt(v==6)] = -1;
			
			if(feherValtozo){
				feherSanch = true;
			}else{
				feketeSanch = true;
			}
			
		}else
			if((CT[x][y]%6 == 0) && (y != v) && (CT[u][v] == -1)){
			//en passant
			if(CT[x][y] == 0){
				// En passant is a diagonal pawn move onto an empty square; the captured pawn
				// stands beside the start square at (x, v), not on the target.
				blackPawnS[chessPieceCellsS[x][v]] = false;	blackPawnCount--;
			}else{
				whitePawnS[chessPieceCellsS[x][v]] = false;	whitePawnCount--;
			}
			CT[u][v] = CT[x][y];
			CT[x][y] = -1;
			CT[x][v] = -1;
			chessPieceCellsS[u][v] = chessPieceCellsS[x][y];
			chessPieceCellsS[x][y] = -1;
			// utes_s is read before that square is cleared, so visszaallit can put the pawn back
			// in the same slot. utes_t stays -1, and ut_italcsapas marks the case instead.
			Sor.utes_s[aktualPly] = chessPieceCellsS[x][v];
			chessPieceCellsS[x][v] = -1;
			Sor.ut_italcsapas[aktualPly] = true;
			
		}else
			if((CT[x][y]%6 == 0) && (u == 0 || u == 7)){
			//promotion to queen
			CT[u][v] = CT[x][y] + 4;
			CT[x][y] = -1;
			chessPieceCellsS[u][v] = chessPieceCellsS[x][y] + 1;
			chessPieceCellsS[x][y] = -1;
			Sor.ut_atalakulas[aktualPly] = true;
			
		}else{
			CT[u][v] = CT[x][y];
			CT[x][y] = -1;
			chessPieceCellsS[u][v] = chessPieceCellsS[x][y];
			chessPieceCellsS[x][y] = -1;

		}
		
		// The from and to squares are recorded last; visszaallit reads them to find the move to
		// undo.
		Sor.honnan_x[aktualPly] = x;
		Sor.honnan_y[aktualPly] = y;
		Sor.hova_x[aktualPly] = u;
		Sor.hova_y[aktualPly] = v;
		// Advancing and flipping last means every step above saw the mover as feherValtozo and the
		// entry at the old aktualPly.
		aktualPly++;
		feherValtozo = (!feherValtozo);
	
	}
	
	//take back the last move
	private void visszaallit(){

		// Does nothing at ply 0. Otherwise the steps run in a fixed order: slots are fixed from
		// the piece now on the target, its slot is copied back to the start square, the captured
		// piece's slot is restored onto the target, and only then is CT rewritten, since the
		// earlier steps read CT[u][v] and chessPieceCellsS[u][v].
		if(aktualPly > 0){
			aktualPly--;
			// Flipping first makes feherValtozo the side that made the move being undone, which
			// the castling and en passant steps below rely on.
			feherValtozo = (!feherValtozo);
			// Rights come back from the values leptet saved before the move, so any loss it caused
			// is reversed exactly.
			feherRVboolean = Sor.castleShortWhite[aktualPly];
			feherRBoolean = Sor.castleLongWhite[aktualPly];
			feketeRVboolean = Sor.castleShortBlack[aktualPly];
			feketeRBoolean = Sor.castleLongBlack[aktualPly];
			int x = Sor.honnan_x[aktualPly], y = Sor.honnan_y[aktualPly], u = Sor.hova_x[aktualPly], v = Sor.hova_y[aktualPly];
			//move back the moved piece
			switch(CT[u][v]){
				case 0:
					whitePawnX[chessPieceCellsS[u][v]] = x; whitePawnY[chessPieceCellsS[u][v]] = y; break;
				
				case 1:
					whiteKnightX[chessPieceCellsS[u][v]] = x; whiteKnightY[chessPieceCellsS[u][v]] = y; break;
			
				case 2:
					whiteBishopX[chessPieceCellsS[u][v]] = x; whiteBishopY[chessPieceCellsS[u][v]] = y; break;
			
				case 3:
					whiteRookX[chessPieceCellsS[u][v]] = x; whiteRookY[chessPieceCellsS[u][v]] = y; break;
			
				case 4:
					// A queen on the target after a promotion returns to pawn slot q - 1, and its
					// queen slot is retired; the choice rests on the move's promotion flag, not on
					// the piece.
					if(Sor.ut_atalakulas[aktualPly]){
						whitePawnX[chessPieceCellsS[u][v]-1] = x; whitePawnY[chessPieceCellsS[u][v]-1] = y; whitePawnS[chessPieceCellsS[u][v]-1] = true; whitePawnCount++;
						whiteQueenS[chessPieceCellsS[u][v]] = false; whiteQueenCount--;
					}else{
						whiteQueenX[chessPieceCellsS[u][v]] = x; whiteQueenY[chessPieceCellsS[u][v]] = y;
					}
					break;
				case 5:
					whiteKingX = x; whiteKingY = y;
					// For a castled king, the rook now on file v + 1 - 2 * [v == 6] goes back to
					// file 0 or 7 in its slot.
					if(absoluteValue(v - y) == 2){
					//rochade, move back rook
					whiteRookY[chessPieceCellsS[u][v+1-2*boolToInt(v==6)]] = 7*boolToInt(v==6);
					}
					break;
				
				case 6:
					blackPawnX[chessPieceCellsS[u][v]] = x; blackPawnY[chessPieceCellsS[u][v]] = y; break;
				
				case 7:
					blackKnightX[chessPieceCellsS[u][v]] = x; blackKnightY[chessPieceCellsS[u][v]] = y; break;
			
				case 8:
					blackBishopX[chessPieceCellsS[u][v]] = x; blackBishopY[chessPieceCellsS[u][v]] = y; break;
			
				case 9:
					blackRookX[chessPieceCellsS[u][v]] = x; blackRookY[chessPieceCellsS[u][v]] = y; break;
			
				case 10:
					if(Sor.ut_atalakulas[aktualPly]){
						blackPawnX[chessPieceCellsS[u][v]-1] = x; blackPawnY[chessPieceCellsS[u][v]-1] = y; blackPawnS[chessPieceCellsS[u][v]-1] = true; blackPawnCount++;
						blackQueenS[chessPieceCellsS[u][v]] = false; blackQueenCount--;
					}else{
						blackQueenX[chessPieceCellsS[u][v]] = x; blackQueenY[chessPieceCellsS[u][v]] = y;
					}
					break;
				case 11:
					blackKingX = x; blackKingY = y;
					if(absoluteValue(v - y) == 2){
					//rochade, move back rook
					blackRookY[chessPieceCellsS[u][v+1-2*boolToInt(v==6)]] = 7*boolToInt(v==6);
					}
					break;
			 }
			
			// Copied before the captured piece's slot is written onto (u, v). For a promotion,
			// queen slot q maps back to pawn slot q - 1.
			chessPieceCellsS[x][y] = chessPieceCellsS[u][v];		
			if(Sor.ut_atalakulas[aktualPly]){
				chessPieceCellsS[x][y] = chessPieceCellsS[u][v]-1;
			}
			// A normal capture; en passant keeps utes_t at -1 and is restored further down.
			if(Sor.utes_t[aktualPly] > -1){
				//put back captured piece
				switch(Sor.utes_t[aktualPly]){
				case 0:
					whitePawnX[Sor.utes_s[aktualPly]]=u; whitePawnY[Sor.utes_s[aktualPly]]=v; whitePawnS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; whitePawnCount++; break;
				case 1:
					whiteKnightX[Sor.utes_s[aktualPly]]=u; whiteKnightY[Sor.utes_s[aktualPly]]=v; whiteKnightS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; whiteKnightCount++; break;
				case 2:
					whiteBishopX[Sor.utes_s[aktualPly]]=u; whiteBishopY[Sor.utes_s[aktualPly]]=v; whiteBishopS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; whiteBishopCount++; break;
				case 3:
					whiteRookX[Sor.utes_s[aktualPly]]=u; whiteRookY[Sor.utes_s[aktualPly]]=v; whiteRookS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; whiteRookCount++; break;
				case 4:
					whiteQueenX[Sor.utes_s[aktualPly]]=u; whiteQueenY[Sor.utes_s[aktualPly]]=v; whiteQueenS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; whiteQueenCount++; break;
				case 6:
					blackPawnX[Sor.utes_s[aktualPly]]=u; blackPawnY[Sor.utes_s[aktualPly]]=v; blackPawnS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; blackPawnCount++; break;
				case 7:
					blackKnightX[Sor.utes_s[aktualPly]]=u; blackKnightY[Sor.utes_s[aktualPly]]=v; blackKnightS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; blackKnightCount++; break;
				case 8:
					blackBishopX[Sor.utes_s[aktualPly]]=u; blackBishopY[Sor.utes_s[aktualPly]]=v; blackBishopS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; blackBishopCount++; break;
				case 9:
					blackRookX[Sor.utes_s[aktualPly]]=u; blackRookY[Sor.utes_s[aktualPly]]=v; blackRookS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; blackRookCount++; break;
				case 10:
					blackQueenX[Sor.utes_s[aktualPly]]=u; blackQueenY[Sor.utes_s[aktualPly]]=v; blackQueenS[Sor.utes_s[aktualPly]]=true; chessPieceCellsS[u][v]=Sor.utes_s[aktualPly]; blackQueenCount++; break;	
				}
			}
				
			if((CT[u][v]%6 == 5) && absoluteValue(y - v) == 2){
				//rochade
				CT[x][y] = CT[u][v];
				CT[u][v] = -1;
				// The rook returns from file v + 1 - 2 * [v == 6] to the corner file together with
				// its slot; the king's squares carry no slot, so (u, v) in chessPieceCellsS is
				// simply cleared.
				CT[x][7*boolToInt(v==6)] = CT[x][v+1-2*boolToInt(v==6)];
				CT[x][v+1-2*boolToInt(v==6)] = -1;
				chessPieceCellsS[u][v] = -1;
				chessPieceCellsS[x][7*boolToInt(v==6)] = chessPieceCellsS[x][v+1-2*boolToInt(v==6)];
				chessPieceCellsS[x][v+1-2*boolToInt(v==6)] = -1;
				// Clears the castled flag of the side that castled.
				if(feherValtozo){
					feherSanch = false;
				}else{
					feketeSanch = false;
				} 
			}else
				if(Sor.ut_italcsapas[aktualPly]){
				//en passant
				if(feherValtozo){
					// The side restored here is the mover, so a white mover puts back a black pawn
					// on (x, v), and a black mover a white one, in the slot saved by leptet.
					blackPawnX[Sor.utes_s[aktualPly]]=x; blackPawnY[Sor.utes_s[aktualPly]]=v; blackPawnS[Sor.utes_s[aktualPly]]=true; blackPawnCount++;
				}else{
					whitePawnX[Sor.utes_s[aktualPly]]=x; whitePawnY[Sor.utes_s[aktualPly]]=v; whitePawnS[Sor.utes_s[aktualPly]]=true; whitePawnCount++;
				}
				chessPieceCellsS[x][v] = Sor.utes_s[aktualPly];
				CT[x][y] = CT[u][v];
				CT[u][v] = -1;
				// 6 * [white mover] gives code 6 for the black pawn captured by white, or 0 for
				// the white pawn captured by black.
				CT[x][v] = 6*boolToInt(feherValtozo);
				chessPieceCellsS[u][v] = -1;
			}else
				if(Sor.ut_atalakulas[aktualPly]){
				// On a promotion the start square gets the pawn back, 0 for white and 6 for black,
				// and the target gets the captured code, or -1 with its slot cleared.
				if(Sor.utes_t[aktualPly] == -1){
					chessPieceCellsS[u][v] = -1;
				}
				CT[x][y]=6*boolToInt(!feherValtozo); CT[u][v] = Sor.utes_t[aktualPly];
			}else{
				// Plain move: the piece goes back and the target gets the captured code, or -1
				// with its slot cleared.
				CT[x][y] = CT[u][v];
				CT[u][v] = Sor.utes_t[aktualPly];
				if(Sor.utes_t[aktualPly] == -1){
					chessPieceCellsS[u][v] = -1;
				}
			}
	
		}
		
	}
	
	//generate possible moves
	private ChessPossibleSteps generateMoves(){
		// Collects every legal move of the side to move into a new list, with szam as the count.
		// Candidates come from the piece slots kind by kind and are kept only if isLegalMove
		// accepts them, so the list order is king, castling, queens, rooks, bishops, knights,
		// pawns.
		ChessPossibleSteps szlista = new ChessPossibleSteps(); //lista
		int x, y;
		int i;
		
		if(feherValtozo){	
			//white
			//king
			for(x=maxOf(whiteKingX-1,0); x<minOf(whiteKingX+1+1,8); x++){
				for(y=maxOf(whiteKingY-1,0); y<minOf(whiteKingY+1+1,8); y++){
					// The 3x3 block around the king, clipped to the board, includes the king's own
					// square, which isLegalMove rejects.
					if(isLegalMove(whiteKingX,whiteKingY,x,y)){
						szlista.honnan_x[szlista.szam] = whiteKingX; szlista.honnan_y[szlista.szam] = whiteKingY; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				}
			}
			
			//rochade
			if(whiteKingX == 0 && whiteKingY == 4){
				// Two-file king moves are tried only from the home square (0, 4); isLegalMove
				// checks the rights, the empty squares and the attacked squares.
				if(isLegalMove(whiteKingX,whiteKingY,whiteKingX,whiteKingY+2)){
					szlista.honnan_x[szlista.szam] = whiteKingX; szlista.honnan_y[szlista.szam] = whiteKingY; szlista.hova_x[szlista.szam] = whiteKingX; szlista.hova_y[szlista.szam] = whiteKingY+2; szlista.szam++;
				}
				if(isLegalMove(whiteKingX,whiteKingY,whiteKingX,whiteKingY-2)){
					szlista.honnan_x[szlista.szam] = whiteKingX; szlista.honnan_y[szlista.szam] = whiteKingY; szlista.hova_x[szlista.szam] = whiteKingX; szlista.hova_y[szlista.szam] = whiteKingY-2; szlista.szam++;
				}
			}
	
			//queen
			for(i=0;i<9;i++){
			if(whiteQueenS[i]){
				// Each ray is walked with a do-while: step first, try the square if it is on the
				// board, and stop after the first occupied square, which has been tried as a
				// capture. A queen at (3, 3) with a piece at (1, 3) tries (2, 3) and (1, 3) on
				// this ray; the bound test comes first, so CT is never read off the board.
				x = whiteQueenX[i];
				do{
					x--;
					if((x > -1) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,whiteQueenY[i]))){
						szlista.honnan_x[szlista.szam] = whiteQueenX[i]; szlista.honnan_y[szlista.szam] = whiteQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = whiteQueenY[i]; szlista.szam++;
					}
				} while ((x > -1) && (CT[x][whiteQueenY[i]] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y))){
						szlista.honnan_x[szlista.szam] = whiteQueenX[i]; szlista.honnan_y[szlista.szam] = whiteQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x > -1) && (y < 8) && (CT[x][y] == -1));
				y = whiteQueenY[i];
				do{
					y++;
					if((y < 8) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],whiteQueenX[i],y))){
						szlista.honnan_x[szlista.szam] = whiteQueenX[i]; szlista.honnan_y[szlista.szam] = whiteQueenY[i]; szlista.hova_x[szlista.szam] = whiteQueenX[i]; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((y < 8) && (CT[whiteQueenX[i]][y] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y))){
						szlista.honnan_x[szlista.szam] = whiteQueenX[i]; szlista.honnan_y[szlista.szam] = whiteQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x < 8) && (y < 8) && (CT[x][y] == -1));
				x = whiteQueenX[i];
				do{
					x++;
					if((x < 8) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,whiteQueenY[i]))){
						szlista.honnan_x[szlista.szam] = whiteQueenX[i]; szlista.honnan_y[szlista.szam] = whiteQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = whiteQueenY[i]; szlista.szam++;
					}
				} while ((x < 8) && (CT[x][whiteQueenY[i]] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y))){
						szlista.honnan_x[szlista.szam] = whiteQueenX[i]; szlista.honnan_y[szlista.szam] = whiteQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x < 8) && (y > -1) && (CT[x][y] == -1));
				y = whiteQueenY[i];
				do{
					y--;
					if((y > -1) && isLegalMove(whiteQueenX[i],whiteQueenY[i],whiteQueenX[i],y)){
						szlista.honnan_x[szlista.szam] = whiteQueenX[i]; szlista.honnan_y[szlista.szam] = whiteQueenY[i]; szlista.hova_x[szlista.szam] = whiteQueenX[i]; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((y > -1) && (CT[whiteQueenX[i]][y] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1) && isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y)){
						szlista.honnan_x[szlista.szam] = whiteQueenX[i]; szlista.honnan_y[szlista.szam] = whiteQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x > -1) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//rook
			for(i=0;i<10;i++){
			if(whiteRookS[i]){
				// Same ray walk as the queen, along the four straight lines only.
				x = whiteRookX[i];
				do{
					x++;
					if((x < 8) && (isLegalMove(whiteRookX[i],whiteRookY[i],x,whiteRookY[i]))){
						szlista.honnan_x[szlista.szam] = whiteRookX[i]; szlista.honnan_y[szlista.szam] = whiteRookY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = whiteRookY[i]; szlista.szam++;
					}
				} while ((x < 8) && (CT[x][whiteRookY[i]] == -1));
				y = whiteRookY[i];
				do{
					y++;
					if((y < 8) && (isLegalMove(whiteRookX[i],whiteRookY[i],whiteRookX[i],y))){
						szlista.honnan_x[szlista.szam] = whiteRookX[i]; szlista.honnan_y[szlista.szam] = whiteRookY[i]; szlista.hova_x[szlista.szam] = whiteRookX[i]; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((y < 8) && (CT[whiteRookX[i]][y] == -1));
				x = whiteRookX[i];
				do{
					x--;
					if((x > -1) && (isLegalMove(whiteRookX[i],whiteRookY[i],x,whiteRookY[i]))){
						szlista.honnan_x[szlista.szam] = whiteRookX[i]; szlista.honnan_y[szlista.szam] = whiteRookY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = whiteRookY[i]; szlista.szam++;
					}
				} while ((x > -1) && (CT[x][whiteRookY[i]] == -1));
				y = whiteRookY[i];
				do{
					y--;
					if((y > -1) && (isLegalMove(whiteRookX[i],whiteRookY[i],whiteRookX[i],y))){
						szlista.honnan_x[szlista.szam] = whiteRookX[i]; szlista.honnan_y[szlista.szam] = whiteRookY[i]; szlista.hova_x[szlista.szam] = whiteRookX[i]; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((y > -1) && (CT[whiteRookX[i]][y] == -1));
				
			}
			}
	
			//bishop
			for(i=0;i<10;i++){
			if(whiteBishopS[i]){
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8) && (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y))){
						szlista.honnan_x[szlista.szam] = whiteBishopX[i]; szlista.honnan_y[szlista.szam] = whiteBishopY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x < 8) && (y < 8) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8) && (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y))){
						szlista.honnan_x[szlista.szam] = whiteBishopX[i]; szlista.honnan_y[szlista.szam] = whiteBishopY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x > -1) && (y < 8) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1) && (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y))){
						szlista.honnan_x[szlista.szam] = whiteBishopX[i]; szlista.honnan_y[szlista.szam] = whiteBishopY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x > -1) && (y > -1) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1) && (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y))){
						szlista.honnan_x[szlista.szam] = whiteBishopX[i]; szlista.honnan_y[szlista.szam] = whiteBishopY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x < 8) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//knight
			for(i=0;i<10;i++){
			if(whiteKnightS[i]){
				// Each of the eight knight offsets is first bounded to the board, then checked by
				// isLegalMove, which also rejects a square held by an own piece.
				if((whiteKnightX[i]+2 < 8) && (whiteKnightY[i]+1 < 8) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+2,whiteKnightY[i]+1)){
					szlista.honnan_x[szlista.szam] = whiteKnightX[i]; szlista.honnan_y[szlista.szam] = whiteKnightY[i]; szlista.hova_x[szlista.szam] = whiteKnightX[i]+2; szlista.hova_y[szlista.szam] = whiteKnightY[i]+1; szlista.szam++;
				}
				if((whiteKnightX[i]+1 < 8) && (whiteKnightY[i]+2 < 8) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+1,whiteKnightY[i]+2)){
					szlista.honnan_x[szlista.szam] = whiteKnightX[i]; szlista.honnan_y[szlista.szam] = whiteKnightY[i]; szlista.hova_x[szlista.szam] = whiteKnightX[i]+1; szlista.hova_y[szlista.szam] = whiteKnightY[i]+2; szlista.szam++;
				}
				if((whiteKnightX[i]-1 > -1) && (whiteKnightY[i]+2 < 8) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-1,whiteKnightY[i]+2)){
					szlista.honnan_x[szlista.szam] = whiteKnightX[i]; szlista.honnan_y[szlista.szam] = whiteKnightY[i]; szlista.hova_x[szlista.szam] = whiteKnightX[i]-1; szlista.hova_y[szlista.szam] = whiteKnightY[i]+2; szlista.szam++;
				}
				if((whiteKnightX[i]-2 > -1) && (whiteKnightY[i]+1 < 8) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-2,whiteKnightY[i]+1)){
					szlista.honnan_x[szlista.szam] = whiteKnightX[i]; szlista.honnan_y[szlista.szam] = whiteKnightY[i]; szlista.hova_x[szlista.szam] = whiteKnightX[i]-2; szlista.hova_y[szlista.szam] = whiteKnightY[i]+1; szlista.szam++;
				}
				if((whiteKnightX[i]-2 > -1) && (whiteKnightY[i]-1 > -1) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-2,whiteKnightY[i]-1)){
					szlista.honnan_x[szlista.szam] = whiteKnightX[i]; szlista.honnan_y[szlista.szam] = whiteKnightY[i]; szlista.hova_x[szlista.szam] = whiteKnightX[i]-2; szlista.hova_y[szlista.szam] = whiteKnightY[i]-1; szlista.szam++;
				}
				if((whiteKnightX[i]-1 > -1) && (whiteKnightY[i]-2 > -1) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-1,whiteKnightY[i]-2)){
					szlista.honnan_x[szlista.szam] = whiteKnightX[i]; szlista.honnan_y[szlista.szam] = whiteKnightY[i]; szlista.hova_x[szlista.szam] = whiteKnightX[i]-1; szlista.hova_y[szlista.szam] = whiteKnightY[i]-2; szlista.szam++;
				}
				if((whiteKnightX[i]+1 < 8) && (whiteKnightY[i]-2 > -1) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+1,whiteKnightY[i]-2)){
					szlista.honnan_x[szlista.szam] = whiteKnightX[i]; szlista.honnan_y[szlista.szam] = whiteKnightY[i]; szlista.hova_x[szlista.szam] = whiteKnightX[i]+1; szlista.hova_y[szlista.szam] = whiteKnightY[i]-2; szlista.szam++;
				}
				if((whiteKnightX[i]+2 < 8) && (whiteKnightY[i]-1 > -1) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+2,whiteKnightY[i]-1)){
					szlista.honnan_x[szlista.szam] = whiteKnightX[i]; szlista.honnan_y[szlista.szam] = whiteKnightY[i]; szlista.hova_x[szlista.szam] = whiteKnightX[i]+2; szlista.hova_y[szlista.szam] = whiteKnightY[i]-1; szlista.szam++;
				}
			}
			}
	
	
	
			//pawn
			for(i=0;i<8;i++){
			if(whitePawnS[i]){
				// Two-step first, then one-step, then both diagonals. isLegalMove limits the
				// two-step to rank 1 and accepts a diagonal only as a capture or en passant; the <
				// 8 tests only keep indexes on the board.
				if((x=whitePawnX[i]+2) < 8){
					if(isLegalMove(whitePawnX[i],whitePawnY[i],x,whitePawnY[i])){
						szlista.honnan_x[szlista.szam] = whitePawnX[i]; szlista.honnan_y[szlista.szam] = whitePawnY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = whitePawnY[i]; szlista.szam++;
					}
				}
				if((x=whitePawnX[i]+1) < 8){
					if(isLegalMove(whitePawnX[i],whitePawnY[i],x,whitePawnY[i])){
						szlista.honnan_x[szlista.szam] = whitePawnX[i]; szlista.honnan_y[szlista.szam] = whitePawnY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = whitePawnY[i]; szlista.szam++;
					}
				}
				x = whitePawnX[i]+1; y = whitePawnY[i]-1;
				if((x < 8) && (y > -1) && (isLegalMove(whitePawnX[i],whitePawnY[i],x,y))){
					szlista.honnan_x[szlista.szam] = whitePawnX[i]; szlista.honnan_y[szlista.szam] = whitePawnY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
				}
				x = whitePawnX[i]+1; y = whitePawnY[i]+1;
				if((x < 8) && (y < 8) && (isLegalMove(whitePawnX[i],whitePawnY[i],x,y))){
					szlista.honnan_x[szlista.szam] = whitePawnX[i]; szlista.honnan_y[szlista.szam] = whitePawnY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
				}
			}
			}
		}else{
			//black
			//king
			
			for(x=maxOf(blackKingX-1,0); x<minOf(blackKingX+1+1,8); x++){
				for(y=maxOf(blackKingY-1,0); y<minOf(blackKingY+1+1,8); y++){
					// Black mirrors white; only the pawn direction and the home square (7, 4)
					// differ.
					if(isLegalMove(blackKingX,blackKingY,x,y)){
						szlista.honnan_x[szlista.szam] = blackKingX; szlista.honnan_y[szlista.szam] = blackKingY; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				}
			}
			
			//rochade
			if(blackKingX == 7 && blackKingY == 4){
				if(isLegalMove(blackKingX,blackKingY,blackKingX,blackKingY+2)){
					szlista.honnan_x[szlista.szam] = blackKingX; szlista.honnan_y[szlista.szam] = blackKingY; szlista.hova_x[szlista.szam] = blackKingX; szlista.hova_y[szlista.szam] = blackKingY+2; szlista.szam++;
				}
				if(isLegalMove(blackKingX,blackKingY,blackKingX,blackKingY-2)){
					szlista.honnan_x[szlista.szam] = blackKingX; szlista.honnan_y[szlista.szam] = blackKingY; szlista.hova_x[szlista.szam] = blackKingX; szlista.hova_y[szlista.szam] = blackKingY-2; szlista.szam++;
				}
			}
	
			//queen
			for(i=0;i<9;i++){
			if(blackQueenS[i]){
				x = blackQueenX[i];
				do{
					x--;
					if((x > -1) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,blackQueenY[i]))){
						szlista.honnan_x[szlista.szam] = blackQueenX[i]; szlista.honnan_y[szlista.szam] = blackQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = blackQueenY[i]; szlista.szam++;
					}
				} while ((x > -1) && (CT[x][blackQueenY[i]] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x--; y++;
					if((x > -1) &&(y < 8) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,y))){
						szlista.honnan_x[szlista.szam] = blackQueenX[i]; szlista.honnan_y[szlista.szam] = blackQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x > -1) &&(y < 8) && (CT[x][y] == -1));
				y = blackQueenY[i];
				do{
					y++;
					if((y < 8) && (isLegalMove(blackQueenX[i],blackQueenY[i],blackQueenX[i],y))){
						szlista.honnan_x[szlista.szam] = blackQueenX[i]; szlista.honnan_y[szlista.szam] = blackQueenY[i]; szlista.hova_x[szlista.szam] = blackQueenX[i]; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((y < 8) && (CT[blackQueenX[i]][y] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,y))){
						szlista.honnan_x[szlista.szam] = blackQueenX[i]; szlista.honnan_y[szlista.szam] = blackQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x < 8) && (y < 8) && (CT[x][y] == -1));
				x = blackQueenX[i];
				do{
					x++;
					if((x < 8) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,blackQueenY[i]))){
						szlista.honnan_x[szlista.szam] = blackQueenX[i]; szlista.honnan_y[szlista.szam] = blackQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = blackQueenY[i]; szlista.szam++;
					}
				} while ((x < 8) && (CT[x][blackQueenY[i]] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1) && isLegalMove(blackQueenX[i],blackQueenY[i],x,y)){
						szlista.honnan_x[szlista.szam] = blackQueenX[i]; szlista.honnan_y[szlista.szam] = blackQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x < 8) &&  (y > -1) && (CT[x][y] == -1));
				y = blackQueenY[i];
				do{
					y--;
					if((y > -1) && (isLegalMove(blackQueenX[i],blackQueenY[i],blackQueenX[i],y))){
						szlista.honnan_x[szlista.szam] = blackQueenX[i]; szlista.honnan_y[szlista.szam] = blackQueenY[i]; szlista.hova_x[szlista.szam] = blackQueenX[i]; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((y > -1) && (CT[blackQueenX[i]][y] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,y))){
						szlista.honnan_x[szlista.szam] = blackQueenX[i]; szlista.honnan_y[szlista.szam] = blackQueenY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x > -1) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//rook
			for(i=0;i<10;i++){
			if(blackRookS[i]){
				x = blackRookX[i];
				do{
					x++;
					if((x < 8) && (isLegalMove(blackRookX[i],blackRookY[i],x,blackRookY[i]))){
						szlista.honnan_x[szlista.szam] = blackRookX[i]; szlista.honnan_y[szlista.szam] = blackRookY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = blackRookY[i]; szlista.szam++;
					}
				} while ((x < 8) && (CT[x][blackRookY[i]] == -1));
				y = blackRookY[i];
				do{
					y++;
					if((y < 8) && (isLegalMove(blackRookX[i],blackRookY[i],blackRookX[i],y))){
						szlista.honnan_x[szlista.szam] = blackRookX[i]; szlista.honnan_y[szlista.szam] = blackRookY[i]; szlista.hova_x[szlista.szam] = blackRookX[i]; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((y < 8) && (CT[blackRookX[i]][y] == -1));
				x = blackRookX[i];
				do{
					x--;
					if((x > -1) && (isLegalMove(blackRookX[i],blackRookY[i],x,blackRookY[i]))){
						szlista.honnan_x[szlista.szam] = blackRookX[i]; szlista.honnan_y[szlista.szam] = blackRookY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = blackRookY[i]; szlista.szam++;
					}
				}while ((x > -1) && (CT[x][blackRookY[i]] == -1));
				y = blackRookY[i];
				do{
					y--;
					if((y > -1) && (isLegalMove(blackRookX[i],blackRookY[i],blackRookX[i],y))){
						szlista.honnan_x[szlista.szam] = blackRookX[i]; szlista.honnan_y[szlista.szam] = blackRookY[i]; szlista.hova_x[szlista.szam] = blackRookX[i]; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((y > -1) && (CT[blackRookX[i]][y] == -1));
				
			}
			}
	
			//bishop
			for(i=0;i<10;i++){
			if(blackBishopS[i]){
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8) && (isLegalMove(blackBishopX[i],blackBishopY[i],x,y))){
						szlista.honnan_x[szlista.szam] = blackBishopX[i]; szlista.honnan_y[szlista.szam] = blackBishopY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x < 8) && (y < 8) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8) && (isLegalMove(blackBishopX[i],blackBishopY[i],x,y))){
						szlista.honnan_x[szlista.szam] = blackBishopX[i]; szlista.honnan_y[szlista.szam] = blackBishopY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x > -1) && (y < 8) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1) && (isLegalMove(blackBishopX[i],blackBishopY[i],x,y))){
						szlista.honnan_x[szlista.szam] = blackBishopX[i]; szlista.honnan_y[szlista.szam] = blackBishopY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x > -1) && (y > -1) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1) && (isLegalMove(blackBishopX[i],blackBishopY[i],x,y))){
						szlista.honnan_x[szlista.szam] = blackBishopX[i]; szlista.honnan_y[szlista.szam] = blackBishopY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
					}
				} while ((x < 8) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//knight
			for(i=0;i<10;i++){
			if(blackKnightS[i]){
				if((blackKnightX[i]+2 < 8) && (blackKnightY[i]+1 < 8) && (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+2,blackKnightY[i]+1))){
					szlista.honnan_x[szlista.szam] = blackKnightX[i]; szlista.honnan_y[szlista.szam] = blackKnightY[i]; szlista.hova_x[szlista.szam] = blackKnightX[i]+2; szlista.hova_y[szlista.szam] = blackKnightY[i]+1; szlista.szam++;
				}
				if((blackKnightX[i]+1 < 8) && (blackKnightY[i]+2 < 8) && (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+1,blackKnightY[i]+2))){
					szlista.honnan_x[szlista.szam] = blackKnightX[i]; szlista.honnan_y[szlista.szam] = blackKnightY[i]; szlista.hova_x[szlista.szam] = blackKnightX[i]+1; szlista.hova_y[szlista.szam] = blackKnightY[i]+2; szlista.szam++;
				}
				if((blackKnightX[i]-1 > -1) && (blackKnightY[i]+2 < 8) && (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-1,blackKnightY[i]+2))){
					szlista.honnan_x[szlista.szam] = blackKnightX[i]; szlista.honnan_y[szlista.szam] = blackKnightY[i]; szlista.hova_x[szlista.szam] = blackKnightX[i]-1; szlista.hova_y[szlista.szam] = blackKnightY[i]+2; szlista.szam++;
				}
				if((blackKnightX[i]-2 > -1) && (blackKnightY[i]+1 < 8) && (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-2,blackKnightY[i]+1))){
					szlista.honnan_x[szlista.szam] = blackKnightX[i]; szlista.honnan_y[szlista.szam] = blackKnightY[i]; szlista.hova_x[szlista.szam] = blackKnightX[i]-2; szlista.hova_y[szlista.szam] = blackKnightY[i]+1; szlista.szam++;
				}
				if((blackKnightX[i]-2 > -1) && (blackKnightY[i]-1 > -1) && (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-2,blackKnightY[i]-1))){
					szlista.honnan_x[szlista.szam] = blackKnightX[i]; szlista.honnan_y[szlista.szam] = blackKnightY[i]; szlista.hova_x[szlista.szam] = blackKnightX[i]-2; szlista.hova_y[szlista.szam] = blackKnightY[i]-1; szlista.szam++;
				}
				if((blackKnightX[i]-1 > -1) && (blackKnightY[i]-2 > -1) && (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-1,blackKnightY[i]-2))){
					szlista.honnan_x[szlista.szam] = blackKnightX[i]; szlista.honnan_y[szlista.szam] = blackKnightY[i]; szlista.hova_x[szlista.szam] = blackKnightX[i]-1; szlista.hova_y[szlista.szam] = blackKnightY[i]-2; szlista.szam++;
				}
				if((blackKnightX[i]+1 < 8) && (blackKnightY[i]-2 > -1) && (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+1,blackKnightY[i]-2))){
					szlista.honnan_x[szlista.szam] = blackKnightX[i]; szlista.honnan_y[szlista.szam] = blackKnightY[i]; szlista.hova_x[szlista.szam] = blackKnightX[i]+1; szlista.hova_y[szlista.szam] = blackKnightY[i]-2; szlista.szam++;
				}
				if((blackKnightX[i]+2 < 8) && (blackKnightY[i]-1 > -1) && (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+2,blackKnightY[i]-1))){
					szlista.honnan_x[szlista.szam] = blackKnightX[i]; szlista.honnan_y[szlista.szam] = blackKnightY[i]; szlista.hova_x[szlista.szam] = blackKnightX[i]+2; szlista.hova_y[szlista.szam] = blackKnightY[i]-1; szlista.szam++;
				}
			}
			}
	
			//pawn
			for(i=0;i<8;i++){
			if(blackPawnS[i]){
				// Black pawns move toward rank 0, so every step subtracts.
				if((x=blackPawnX[i]-2) > -1){
					if(isLegalMove(blackPawnX[i],blackPawnY[i],x,blackPawnY[i])){
						szlista.honnan_x[szlista.szam] = blackPawnX[i]; szlista.honnan_y[szlista.szam] = blackPawnY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = blackPawnY[i]; szlista.szam++;
					}
				}
				if((x = blackPawnX[i] - 1) > -1){
					if(isLegalMove(blackPawnX[i],blackPawnY[i],x,blackPawnY[i])){
						szlista.honnan_x[szlista.szam] = blackPawnX[i]; szlista.honnan_y[szlista.szam] = blackPawnY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = blackPawnY[i]; szlista.szam++;
				    }
				}
	
				x = blackPawnX[i] - 1; y = blackPawnY[i] - 1; //capture
				if((x > -1) && (y > -1) && (isLegalMove(blackPawnX[i],blackPawnY[i],x,y))){
					szlista.honnan_x[szlista.szam] = blackPawnX[i]; szlista.honnan_y[szlista.szam] = blackPawnY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
				}
				x = blackPawnX[i] - 1; y = blackPawnY[i] + 1; //capture
				if((x > -1) && (y < 8) && (isLegalMove(blackPawnX[i],blackPawnY[i],x,y))){
					szlista.honnan_x[szlista.szam] = blackPawnX[i]; szlista.honnan_y[szlista.szam] = blackPawnY[i]; szlista.hova_x[szlista.szam] = x; szlista.hova_y[szlista.szam] = y; szlista.szam++;
				}
	
			}
			}
		}
	
		return szlista;
	}
	
	//is there any legal move for the side to move
	private boolean hasLegalMove(){
		// Walks the same candidates as generateMoves but stops at the first legal one, since every
		// loop and ray also tests !vanugyan; the cost therefore depends on how soon a legal move
		// appears. Pawns are tried first here.
		boolean vanugyan = false;
		int x, y;
		int i;
		
		if(feherValtozo){
			//of white
			
			//pawn
			for(i=0;i<8 && !vanugyan;i++){
			if(whitePawnS[i]){
				// The || form skips isLegalMove once a move has been found.
				if(!vanugyan && (x=whitePawnX[i]+2) < 8){
					vanugyan = vanugyan || isLegalMove(whitePawnX[i],whitePawnY[i],x,whitePawnY[i]);
				}
				if(!vanugyan && (x=whitePawnX[i]+1) < 8){
					vanugyan = vanugyan || isLegalMove(whitePawnX[i],whitePawnY[i],x,whitePawnY[i]);	
				}
				
				x = whitePawnX[i]+1; y = whitePawnY[i]-1;
				if(!vanugyan && (x < 8) && (y > -1)){
					vanugyan = vanugyan || isLegalMove(whitePawnX[i],whitePawnY[i],x,y);
				}
				x = whitePawnX[i]+1; y = whitePawnY[i]+1;
				if(!vanugyan && (x < 8) && (y < 8)){
					vanugyan = vanugyan || (isLegalMove(whitePawnX[i],whitePawnY[i],x,y));
				}
			}
			}
	
			//queen
			for(i=0;i<9 && !vanugyan;i++){
			if(whiteQueenS[i]){
				x = whiteQueenX[i];
				do{
					x--;
					if((x > -1) ){
						vanugyan = vanugyan || (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,whiteQueenY[i]));	
					}
				} while ((!vanugyan) && (x > -1) && (CT[x][whiteQueenY[i]] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8)){
						vanugyan = vanugyan || (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y));
					}
				} while ((!vanugyan) && (x > -1) && (y < 8) && (CT[x][y] == -1));
				y = whiteQueenY[i];
				do{
					y++;
					if((y < 8) ){
						vanugyan =vanugyan || (isLegalMove(whiteQueenX[i],whiteQueenY[i],whiteQueenX[i],y));
					}
				} while ((!vanugyan) && (y < 8) && (CT[whiteQueenX[i]][y] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8)){
						vanugyan = vanugyan || (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y));
					}
				} while ((!vanugyan) && (x < 8) && (y < 8) && (CT[x][y] == -1));
				x = whiteQueenX[i];
				do{
					x++;
					if((x < 8) ){
						vanugyan = vanugyan || (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,whiteQueenY[i]));
					}
				} while ((!vanugyan) && (x < 8) && (CT[x][whiteQueenY[i]] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1)){
						vanugyan = vanugyan || (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y));
					}
				} while ((!vanugyan) && (x < 8) && (y > -1) && (CT[x][y] == -1));
				y = whiteQueenY[i];
				do{
					y--;
					if((y > -1)){
						vanugyan = vanugyan || (isLegalMove(whiteQueenX[i],whiteQueenY[i],whiteQueenX[i],y));
					}
				} while ((!vanugyan) && (y > -1) && (CT[whiteQueenX[i]][y] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1)){
						vanugyan = vanugyan || (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y));
					}
				} while ((!vanugyan) && (x > -1) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//knight
			for(i=0;i<10 && !vanugyan;i++){
			if(whiteKnightS[i]){
				if(!vanugyan && (whiteKnightX[i]+2 < 8) && (whiteKnightY[i]+1 < 8)){
					vanugyan = vanugyan || isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+2,
						whiteKnightY[i]+1);				
				}
				if(!vanugyan && (whiteKnightX[i]+1 < 8) && (whiteKnightY[i]+2 < 8)){
					vanugyan = vanugyan || isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+1,whiteKnightY[i]+2);	
				}
				if(!vanugyan && (whiteKnightX[i]-1 > -1) && (whiteKnightY[i]+2 < 8)){
					vanugyan = vanugyan ||isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-1,whiteKnightY[i]+2);	
				}
				if(!vanugyan && (whiteKnightX[i]-2 > -1) && (whiteKnightY[i]+1 < 8)){
					vanugyan = vanugyan || isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-2,whiteKnightY[i]+1);	
				}
				if(!vanugyan && (whiteKnightX[i]-2 > -1) && (whiteKnightY[i]-1 > -1)){
					vanugyan = vanugyan || isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-2,whiteKnightY[i]-1);	
				}
				if(!vanugyan && (whiteKnightX[i]-1 > -1) && (whiteKnightY[i]-2 > -1)){
					vanugyan = vanugyan || isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-1,whiteKnightY[i]-2);	
				}
				if(!vanugyan && (whiteKnightX[i]+1 < 8) && (whiteKnightY[i]-2 > -1)){
					vanugyan = vanugyan || isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+1,whiteKnightY[i]-2);
				}
				if(!vanugyan && (whiteKnightX[i]+2 < 8) && (whiteKnightY[i]-1 > -1)){
					vanugyan = vanugyan || isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+2,whiteKnightY[i]-1);	
				}	
			}
			}
			
	
			//bishop
			for(i=0;i<10 && !vanugyan;i++){
			if(whiteBishopS[i]){
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8)){
						vanugyan = vanugyan || isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y);
					}
				} while ((!vanugyan) && (x < 8) && (y < 8) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8)){
						vanugyan = vanugyan || isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y);
					}
				} while ((!vanugyan) && (x > -1) && (y < 8) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1)){
						vanugyan = vanugyan ||  (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y));
					}
				} while ((!vanugyan) && (x > -1) && (y > -1) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1)){
						vanugyan = vanugyan ||  (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y));
					}
				} while ((!vanugyan) && (x < 8) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//king
			for(x=maxOf(whiteKingX-1,0); !vanugyan && x<minOf(whiteKingX+1+1,8); x++){
				for(y=maxOf(whiteKingY-1,0); !vanugyan && y<minOf(whiteKingY+1+1,8); y++){
					vanugyan = vanugyan || isLegalMove(whiteKingX,whiteKingY,x,y);
				}
			}
			//rochade
	
			if(!vanugyan && (whiteKingX == 0 && whiteKingY == 4)){
				// Castling is tried only if nothing else was found, and the second try only if the
				// first failed.
				vanugyan = vanugyan || isLegalMove(whiteKingX,whiteKingY,whiteKingX,whiteKingY+2);
				vanugyan = vanugyan || isLegalMove(whiteKingX,whiteKingY,whiteKingX,whiteKingY-2);
			}
			
	
			//rook
			for(i=0;i<10 && !vanugyan;i++){
			if(whiteRookS[i]){
				x = whiteRookX[i];
				do{
					x++;
					if((x < 8) ){
						vanugyan = vanugyan || isLegalMove(whiteRookX[i],whiteRookY[i],x,whiteRookY[i]);
					}
				  } while ((!vanugyan) && (x < 8) && (CT[x][whiteRookY[i]] == -1));
				y = whiteRookY[i];
				do{
					y++;
					if((y < 8)){
						vanugyan = vanugyan || isLegalMove(whiteRookX[i],whiteRookY[i],whiteRookX[i],y);
					}
				} while ((!vanugyan) && (y < 8) && (CT[whiteRookX[i]][y] == -1));
				x = whiteRookX[i];
				do{
					x--;
					if((x > -1)){
						vanugyan = vanugyan || isLegalMove(whiteRookX[i],whiteRookY[i],x,whiteRookY[i]);
					}
				} while ((!vanugyan) && (x > -1) && (CT[x][whiteRookY[i]] == -1));
				y = whiteRookY[i];
				do{
					y--;
					if((y > -1)){
						vanugyan = vanugyan || isLegalMove(whiteRookX[i],whiteRookY[i],whiteRookX[i],y);
					}
				} while ((!vanugyan) && (y > -1) && (CT[whiteRookX[i]][y] == -1));
				
			}
			}
	
		}else{
			//black test
	
			//black pawn
			for(i=0;i<8 && !vanugyan;i++){
			if(blackPawnS[i]){
				if(!vanugyan && (x=blackPawnX[i]-2) > -1){
					vanugyan = vanugyan || isLegalMove(blackPawnX[i],blackPawnY[i],x,blackPawnY[i]);
				}
				if(!vanugyan && (x=blackPawnX[i]-1) > -1){
					vanugyan = vanugyan || isLegalMove(blackPawnX[i],blackPawnY[i],x,blackPawnY[i]);
				}
				x = blackPawnX[i]-1; y = blackPawnY[i]-1; //capture
				if(!vanugyan && (x > -1) && (y > -1)){
					vanugyan = vanugyan || isLegalMove(blackPawnX[i],blackPawnY[i],x,y);
				}
				x = blackPawnX[i]-1; y = blackPawnY[i]+1; //capture
				if(!vanugyan && (x > -1) && (y < 8)){
					vanugyan = vanugyan || isLegalMove(blackPawnX[i],blackPawnY[i],x,y);
				}	
			}
			}
			
	
			//queen
			for(i=0;i<9 && !vanugyan;i++){
			if(blackQueenS[i]){
				x = blackQueenX[i];
				do{
					x--;
					if((x > -1) ){
						vanugyan = vanugyan || isLegalMove(blackQueenX[i],blackQueenY[i],x,blackQueenY[i]);	
					}
				} while ((!vanugyan) && (x > -1) && (CT[x][blackQueenY[i]] == -1));
				x = blackQueenX[i]; 
				y = blackQueenY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8)){
						vanugyan = vanugyan || isLegalMove(blackQueenX[i],blackQueenY[i],x,y);
					}
				} while ((!vanugyan) && (x > -1) && (y < 8) && (CT[x][y] == -1));
				y = blackQueenY[i];
				do{
					y++;
					if((y < 8) ){
						vanugyan = vanugyan || isLegalMove(blackQueenX[i],blackQueenY[i],blackQueenX[i],y);
					}
				} while ((!vanugyan) && (y < 8) && (CT[blackQueenX[i]][y] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8)){
						vanugyan = vanugyan || isLegalMove(blackQueenX[i],blackQueenY[i],x,y);
					}
				} while ((!vanugyan) && (x < 8) && (y < 8) && (CT[x][y] == -1));
				x = blackQueenX[i];
				do{
					x++;
					if((x < 8) ){
						vanugyan = vanugyan || isLegalMove(blackQueenX[i],blackQueenY[i],x,blackQueenY[i]);
					}
				} while ((!vanugyan) && (x < 8) && (CT[x][blackQueenY[i]] == -1));
				x = blackQueenX[i]; 
				y = blackQueenY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1)){
						vanugyan = vanugyan || isLegalMove(blackQueenX[i],blackQueenY[i],x,y);
					}
				} while ((!vanugyan) && (x < 8)&&  (y > -1) && (CT[x][y] == -1));
				y = blackQueenY[i];
				do{
					y--;
					if((y > -1)){
						vanugyan = vanugyan || isLegalMove(blackQueenX[i],blackQueenY[i],blackQueenX[i],y);
					}
				} while ((!vanugyan) && (y > -1) && (CT[blackQueenX[i]][y] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1)){
						vanugyan = vanugyan || isLegalMove(blackQueenX[i],blackQueenY[i],x,y);
					}
				} while ((!vanugyan) && (x > -1) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
	
			//knight
			for(i=0;i<10 && !vanugyan;i++){
			if(blackKnightS[i]){
				if(!vanugyan && (blackKnightX[i]+2 < 8) && (blackKnightY[i]+1 < 8)){
					vanugyan = vanugyan || isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+2,blackKnightY[i]+1);
				}
				if(!vanugyan && (blackKnightX[i]+1 < 8) && (blackKnightY[i]+2 < 8)){
					vanugyan = vanugyan || isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+1,blackKnightY[i]+2);
				}
				if(!vanugyan && (blackKnightX[i]-1 > -1) && (blackKnightY[i]+2 < 8)){
					vanugyan = vanugyan || isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-1,blackKnightY[i]+2);
				}
				if(!vanugyan && (blackKnightX[i]-2 > -1) && (blackKnightY[i]+1 < 8)){
					vanugyan = vanugyan || isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-2,blackKnightY[i]+1);	
				}
				if(!vanugyan && (blackKnightX[i]-2 > -1) && (blackKnightY[i]-1 > -1)){
					vanugyan = vanugyan || isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-2,blackKnightY[i]-1);	
				}
				if(!vanugyan && (blackKnightX[i]-1 > -1) && (blackKnightY[i]-2 > -1)){
					vanugyan = vanugyan || isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-1,blackKnightY[i]-2);	
				}
				if(!vanugyan && (blackKnightX[i]+1 < 8) && (blackKnightY[i]-2 > -1)){
					vanugyan = vanugyan || isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+1,blackKnightY[i]-2);
				}
				if(!vanugyan && (blackKnightX[i]+2 < 8) && (blackKnightY[i]-1 > -1)){
					vanugyan = vanugyan || (isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+2,blackKnightY[i]-1));	
				}
			}
			}
	
			//bishop
			for(i=0;i<10 && !vanugyan;i++){
			if(blackBishopS[i]){
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8)){
						vanugyan = vanugyan || isLegalMove(blackBishopX[i],blackBishopY[i],x,y);
					}
				} while ( (!vanugyan) && (x < 8) && (y < 8) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8)){
						vanugyan = vanugyan || isLegalMove(blackBishopX[i],blackBishopY[i],x,y);
					}
				} while ((!vanugyan) && (x > -1) && (y < 8) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1)){
						vanugyan = vanugyan || isLegalMove(blackBishopX[i],blackBishopY[i],x,y);
					}
				} while ((!vanugyan) && (x > -1) && (y > -1) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1)){
						vanugyan = vanugyan || isLegalMove(blackBishopX[i],blackBishopY[i],x,y);
					}
				} while ((!vanugyan) && (x < 8) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//king
			for(x=maxOf(blackKingX-1,0); !vanugyan && x<minOf(blackKingX+1+1,8); x++){
				for(y=maxOf(blackKingY-1,0); !vanugyan && y<minOf(blackKingY+1+1,8); y++){
					vanugyan = vanugyan || isLegalMove(blackKingX,blackKingY,x,y);
				}
			}
	
	
	
			//rochade
			if(!vanugyan && (blackKingX == 7 && blackKingY == 4)){
				vanugyan = vanugyan || isLegalMove(blackKingX,blackKingY,blackKingX,blackKingY+2);
				vanugyan = vanugyan || isLegalMove(blackKingX,blackKingY,blackKingX,blackKingY-2);
			}
	
			//rook
			for(i=0;i<10 && !vanugyan;i++){
			if(blackRookS[i]){
				x = blackRookX[i];
				do{
					x++;
					if((x < 8) ){
						vanugyan = vanugyan || isLegalMove(blackRookX[i],blackRookY[i],x,blackRookY[i]);
					}
				} while ((!vanugyan) && (x < 8) && (CT[x][blackRookY[i]] == -1));
				y = blackRookY[i];
				do{
					y++;
					if((y < 8)){
						vanugyan = vanugyan || isLegalMove(blackRookX[i],blackRookY[i],blackRookX[i],y);
					}
				}while ((!vanugyan) && (y < 8) && (CT[blackRookX[i]][y] == -1));
				x = blackRookX[i];
				do{
					x--;
					if((x > -1)){
						vanugyan = vanugyan || isLegalMove(blackRookX[i],blackRookY[i],x,blackRookY[i]);
					}
				} while ((!vanugyan) && (x > -1) && (CT[x][blackRookY[i]] == -1));
				y = blackRookY[i];
				do{
					y--;
					if((y > -1)){
						vanugyan = vanugyan || (isLegalMove(blackRookX[i],blackRookY[i],blackRookX[i],y));
					}
				} while ((!vanugyan) && (y > -1) && (CT[blackRookX[i]][y] == -1));
				
			}
			}
		}
		
		return vanugyan;
	}
	
	//mobility
	private int countMobility(){
		//calculate mobility: number of legal moves of the side to move

		int x, y;
		int i;
		// Counts the same candidates as generateMoves, in the same order, without storing them;
		// evaluatePosition uses the count as its mobility term.
		int m = 0;
		
		if(feherValtozo){	
			//white test
			//king
			for(x=maxOf(whiteKingX-1,0); x<minOf(whiteKingX+1+1,8); x++){
				for(y=maxOf(whiteKingY-1,0); y<minOf(whiteKingY+1+1,8); y++){
					if(isLegalMove(whiteKingX,whiteKingY,x,y)){
						m++;
					}
				}
			}
			
			//rochade
			if(whiteKingX == 0 && whiteKingY == 4){
				// Castling moves count toward mobility like any other king move.
				if(isLegalMove(whiteKingX,whiteKingY,whiteKingX,whiteKingY+2)){
					m++;
				}
				if(isLegalMove(whiteKingX,whiteKingY,whiteKingX,whiteKingY-2)){
					m++;
				}		
			}
	
			//queen
			for(i=0;i<9;i++){
			if(whiteQueenS[i]){
				x = whiteQueenX[i];
				do{
					x--;
					if((x > -1) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,whiteQueenY[i]))){
						m++;
					}
				}while ((x > -1) && (CT[x][whiteQueenY[i]] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y))){
						m++;
					}
				} while ((x > -1) && (y < 8) && (CT[x][y] == -1));
				y = whiteQueenY[i];
				do{
					y++;
					if((y < 8) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],whiteQueenX[i],y))){
						m++;
					}
				} while ((y < 8) && (CT[whiteQueenX[i]][y] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y))){
						m++;
					}
				} while ((x < 8) && (y < 8) && (CT[x][y] == -1));
				x = whiteQueenX[i];
				do{
					x++;
					if((x < 8) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,whiteQueenY[i]))){
						m++;
					}
				} while ((x < 8) && (CT[x][whiteQueenY[i]] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1) && (isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y))){
							m++;
					}
				} while ((x < 8) && (y > -1) && (CT[x][y] == -1));
				y = whiteQueenY[i];
				do{
					y--;
					if((y > -1) && isLegalMove(whiteQueenX[i],whiteQueenY[i],whiteQueenX[i],y)){
						m++;
					}
				} while ((y > -1) && (CT[whiteQueenX[i]][y] == -1));
				x = whiteQueenX[i]; y = whiteQueenY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1) && isLegalMove(whiteQueenX[i],whiteQueenY[i],x,y)){
						m++;
					}
				} while ((x > -1) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//rook
			for(i=0;i<10;i++){
			if(whiteRookS[i]){
				x = whiteRookX[i];
				do{
					x++;
					if((x < 8) && (isLegalMove(whiteRookX[i],whiteRookY[i],x,whiteRookY[i]))){
						m++;
					}
				} while ((x < 8) && (CT[x][whiteRookY[i]] == -1));
				y = whiteRookY[i];
				do{
					y++;
					if((y < 8) && (isLegalMove(whiteRookX[i],whiteRookY[i],whiteRookX[i],y))){
						m++;
					}
				} while ((y < 8) && (CT[whiteRookX[i]][y] == -1));
				x = whiteRookX[i];
				do{
					x--;
					if((x > -1) && (isLegalMove(whiteRookX[i],whiteRookY[i],x,whiteRookY[i]))){
						m++;
					}
				} while ((x > -1) && (CT[x][whiteRookY[i]] == -1));
				y = whiteRookY[i];
				do{
					y--;
					if((y > -1) && (isLegalMove(whiteRookX[i],whiteRookY[i],whiteRookX[i],y))){
						m++;
					}
				} while ((y > -1) && (CT[whiteRookX[i]][y] == -1));
			}
			}
	
			//bishop
			for(i=0;i<10;i++){
			if(whiteBishopS[i]){
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8) && (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y))){
						m++;
					}
				} while ((x < 8) && (y < 8) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8) && (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y))){
						m++;
					}
				} while ((x > -1) && (y < 8) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1) && (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y))){
						m++;
					}
				} while ((x > -1) && (y > -1) && (CT[x][y] == -1));
				x = whiteBishopX[i]; y = whiteBishopY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1) && (isLegalMove(whiteBishopX[i],whiteBishopY[i],x,y))){
						m++;
					}
				} while ((x < 8) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//knight
			for(i=0;i<10;i++){
			if(whiteKnightS[i]){
				if((whiteKnightX[i]+2 < 8) && (whiteKnightY[i]+1 < 8) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+2,whiteKnightY[i]+1)){
					m++;
				}
				if((whiteKnightX[i]+1 < 8) && (whiteKnightY[i]+2 < 8) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+1,whiteKnightY[i]+2)){
					m++;
				}
				if((whiteKnightX[i]-1 > -1) && (whiteKnightY[i]+2 < 8) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-1,whiteKnightY[i]+2)){
					m++;
				}
				if((whiteKnightX[i]-2 > -1) && (whiteKnightY[i]+1 < 8) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-2,whiteKnightY[i]+1)){
					m++;
				}
				if((whiteKnightX[i]-2 > -1) && (whiteKnightY[i]-1 > -1) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-2,whiteKnightY[i]-1)){
					m++;
				}
				if((whiteKnightX[i]-1 > -1) && (whiteKnightY[i]-2 > -1) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]-1,whiteKnightY[i]-2)){
					m++;
				}
				if((whiteKnightX[i]+1 < 8) && (whiteKnightY[i]-2 > -1) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+1,whiteKnightY[i]-2)){
					m++;
				}
				if((whiteKnightX[i]+2 < 8) && (whiteKnightY[i]-1 > -1) && isLegalMove(whiteKnightX[i],whiteKnightY[i],whiteKnightX[i]+2,whiteKnightY[i]-1)){
					m++;
				}
			}
			}
	
	
	
			//pawn
			for(i=0;i<8;i++){
			if(whitePawnS[i]){
				if((x=whitePawnX[i]+2) < 8){
					if(isLegalMove(whitePawnX[i],whitePawnY[i],x,whitePawnY[i])){
						m++;
					}
				}
				if((x=whitePawnX[i]+1) < 8){
					if(isLegalMove(whitePawnX[i],whitePawnY[i],x,whitePawnY[i])){
						m++;
					}
				}
				x = whitePawnX[i]+1; y = whitePawnY[i]-1;
				if((x < 8) && (y > -1) && (isLegalMove(whitePawnX[i],whitePawnY[i],x,y))){
					m++;
				}
				x = whitePawnX[i]+1; y = whitePawnY[i]+1;
				if((x < 8) && (y < 8) && (isLegalMove(whitePawnX[i],whitePawnY[i],x,y))){
					m++;
				}
			}
			}
		}else{
			//black test
			//king
			for(x=maxOf(blackKingX-1,0); x<minOf(blackKingX+1+1,8); x++){
				for(y=maxOf(blackKingY-1,0); y<minOf(blackKingY+1+1,8); y++){
					if(isLegalMove(blackKingX,blackKingY,x,y)){
						m++;
					}
				}
			}
			
			//rochade
			if(blackKingX == 7 && blackKingY == 4){
				if(isLegalMove(blackKingX,blackKingY,blackKingX,blackKingY+2)){
					m++;
				}
				if(isLegalMove(blackKingX,blackKingY,blackKingX,blackKingY-2)){
					m++;
				}
			}
	
			//queen
			for(i=0;i<9;i++){
			if(blackQueenS[i]){
				x = blackQueenX[i];
				do{
					x--;
					if((x > -1) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,blackQueenY[i]))){
						m++;
					}
				} while ((x > -1) && (CT[x][blackQueenY[i]] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x--; y++;
					if((x > -1) && (y < 8) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,y))){
						m++;
					}
				} while ((x > -1) && (y < 8) && (CT[x][y] == -1));
				y = blackQueenY[i];
				do{
					y++;
					if((y < 8) && (isLegalMove(blackQueenX[i],blackQueenY[i],blackQueenX[i],y))){
						m++;
					}
				} while ((y < 8) && (CT[blackQueenX[i]][y] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,y))){
						m++;
					}
				} while ((x < 8) && (y < 8) && (CT[x][y] == -1));
				x = blackQueenX[i];
				do{
					x++;
					if((x < 8) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,blackQueenY[i]))){
						m++;
					}
				} while ((x < 8) && (CT[x][blackQueenY[i]] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1) && (isLegalMove(blackQueenX[i],blackQueenY[i],x,y))){
						m++;
					}
				} while ((x < 8) && (y > -1) && (CT[x][y] == -1));
				y = blackQueenY[i];
				do{
					y--;
					if((y > -1) && (isLegalMove(blackQueenX[i],blackQueenY[i],blackQueenX[i],y))){
						m++;
					}
				} while ((y > -1) && (CT[blackQueenX[i]][y] == -1));
				x = blackQueenX[i]; y = blackQueenY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1) && isLegalMove(blackQueenX[i],blackQueenY[i],x,y)){
						m++;
					}
				}while ((x > -1) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//rook
			for(i=0;i<10;i++){
			if(blackRookS[i]){
				x = blackRookX[i];
				do{
					x++;
					if((x < 8) && (isLegalMove(blackRookX[i],blackRookY[i],x,blackRookY[i]))){
						m++;
					}
				} while ((x < 8) && (CT[x][blackRookY[i]] == -1));
				y = blackRookY[i];
				do{
					y++;
					if((y < 8) && (isLegalMove(blackRookX[i],blackRookY[i],blackRookX[i],y))){
						m++;
					}
				} while ((y < 8) && (CT[blackRookX[i]][y] == -1));
				x = blackRookX[i];
				do{
					x--;
					if((x > -1) && (isLegalMove(blackRookX[i],blackRookY[i],x,blackRookY[i]))){
						m++;
					}
				} while ((x > -1) && (CT[x][blackRookY[i]] == -1));
				y = blackRookY[i];
				do {
					y--;
					if((y > -1) && (isLegalMove(blackRookX[i],blackRookY[i],blackRookX[i],y))){
						m++;
					}
				} while ((y > -1) && (CT[blackRookX[i]][y] == -1));
			}
			}
	
			//bishop
			for(i=0;i<10;i++){
			if(blackBishopS[i]){
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x++; y++;
					if((x < 8) && (y < 8) && (isLegalMove(blackBishopX[i],blackBishopY[i],x,y))){
						m++;
					}
				} while ((x < 8) && (y < 8) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x--; y++;
					if((x > -1) &&(y < 8) && (isLegalMove(blackBishopX[i],blackBishopY[i],x,y))){
						m++;
					}
				} while ((x > -1) && (y < 8) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x--; y--;
					if((x > -1) && (y > -1) && (isLegalMove(blackBishopX[i],blackBishopY[i],x,y))){
						m++;
					}
				} while ((x > -1) && (y > -1) && (CT[x][y] == -1));
				x = blackBishopX[i]; y = blackBishopY[i];
				do{
					x++; y--;
					if((x < 8) && (y > -1) && (isLegalMove(blackBishopX[i],blackBishopY[i],x,y))){
						m++;
					}
				} while ((x < 8) && (y > -1) && (CT[x][y] == -1));
			}
			}
	
			//knight
			for(i=0;i<10;i++){
			if(blackKnightS[i]){
				if((blackKnightX[i]+2 < 8) && (blackKnightY[i]+1 < 8) && isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+2,blackKnightY[i]+1)){
					m++;
				}
				if((blackKnightX[i]+1 < 8) && (blackKnightY[i]+2 < 8) && isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+1,blackKnightY[i]+2)){
					m++;
				}
				if((blackKnightX[i]-1 > -1) && (blackKnightY[i]+2 < 8) && isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-1,blackKnightY[i]+2)){
					m++;
				}
				if((blackKnightX[i]-2 > -1) && (blackKnightY[i]+1 < 8) && isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-2,blackKnightY[i]+1)){
					m++;
				}
				if((blackKnightX[i]-2 > -1) && (blackKnightY[i]-1 > -1) && isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-2,blackKnightY[i]-1)){
					m++;
				}
				if((blackKnightX[i]-1 > -1) && (blackKnightY[i]-2 > -1) && isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]-1,blackKnightY[i]-2)){
					m++;
				}
				if((blackKnightX[i]+1 < 8) && (blackKnightY[i]-2 > -1) && isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+1,blackKnightY[i]-2)){
					m++;
				}
				if((blackKnightX[i]+2 < 8) && (blackKnightY[i]-1 > -1) && isLegalMove(blackKnightX[i],blackKnightY[i],blackKnightX[i]+2,blackKnightY[i]-1)){
					m++;
				}
			}
			}
	
			//black pawn
			for(i=0;i<8;i++){
			if(blackPawnS[i]){
				if((x=blackPawnX[i]-2) > -1){
					if(isLegalMove(blackPawnX[i],blackPawnY[i],x,blackPawnY[i])){
						m++;
					}
				}
				if((x=blackPawnX[i]-1) > -1){
					if(isLegalMove(blackPawnX[i],blackPawnY[i],x,blackPawnY[i])){
						m++;
					}
				}
				x = blackPawnX[i]-1; y = blackPawnY[i]-1; //capture
				if((x > -1) && (y > -1) && (isLegalMove(blackPawnX[i],blackPawnY[i],x,y))){
					m++;
				}
				x = blackPawnX[i]-1; y = blackPawnY[i]+1; //capture
				if((x > -1) && (y < 8) && (isLegalMove(blackPawnX[i],blackPawnY[i],x,y))){
					m++;
				}
	
			}
			}
		}
	
			return m;
	}
	
	//computer move: opening book or iterative deepening alpha-beta search with capture extension
	private void keres(){
		// Marks the search as running so paint draws nothing while trial moves are on the board.
		keresesFut = true;
		// Counts every leptet made by the search across all passes; shouldContinueSearch compares
		// it with timeLimitMs in stopMod 1, and it becomes the move's v: value at the end.
		int nodeCount = 0; //searched positions
		ChessPossibleSteps szlista = new ChessPossibleSteps();
		// Book lookup happens only when a book index is set and openingA has one more character
		// than the plies played; ChessOpenings.vari supplies the candidate moves.
		if((openingIndex > -1) && (openingA.length() - 1 == aktualPly)){
			szlista = ChessOpenings.vari(openingA, openingIndex);
		}
	
		// Searches when no book applies or the book offered no move.
		if((openingIndex <= -1) || (szlista.szam <= 0)){
			// 5 only sizes the work arrays. maxDepth is reset to 0 below and raised by one per
			// deepening pass. The 12 extra levels in Lista, lpindex and the score arrays leave room
			// for the passes beyond 5 and the capture extension, which goes deeper than maxDepth.
			maxDepth = 5;
			// A bound beyond any evaluation. A mate found at level L scores felso - L for the
			// winner, so a quicker mate ranks higher.
			int felso = 99999; //infinity
			// rootPly fixes the parity: level L is a white move when rootPly + L is even.
			int rootPly = aktualPly;
			// score_white[level] is the best value found at a level where white chose the move
			// ((rootPly + level) even). score_black[level] is the lowest value found at a black
			// level. evaluatePosition favours white when positive, so white levels maximise and
			// black levels minimise.
			int[] score_white = new int[maxDepth + 12]; //values of the levels where white moves
			// Each level's array holds its best value so far: white levels maximise, black levels
			// minimise.
			int[] score_black = new int[maxDepth + 12]; //values of the levels where black moves
			// lpindex[L] is the index into Lista[L] of the move being searched at level L.
			int[] lpindex = new int[maxDepth + 12]; //move index per level
			int[] lpindexpuffer = new int[moveBufferSize]; //indexes of the improving root moves
			// Slot 0 holds the move keres plays when it stops; mennyiKirakasMost counts the
			// entries written during the pass.
			ChessPossibleSteps score_statusStep = new ChessPossibleSteps(); //best moves found
			ChessPossibleSteps[] Lista = new ChessPossibleSteps[maxDepth + 12];
			// Lista[L] holds the moves of level L. Lista[0] is generated only in the first pass
			// and then kept and reordered between passes.
			for(int i=0;i<maxDepth + 12;i++) Lista[i] = new ChessPossibleSteps();
			maxDepth = 0;
			// One deepening pass per round; the only way out is the break below, once the budget
			// is spent.
			while(true){
				// maxDepth is the number of full-width levels, numbered 0 to maxDepth - 1.
				maxDepth++;
				// -1 means no level is open and no trial move is on the board.
				maxUtes = -1;
				int mennyiKirakasMost = 0; //count of best moves stored
				boolean mattRekords = false; //a mate was found
				int lpindexpufferIr = 0;
				do{
					// hasMove describes the position after the current trial move (at the start,
					// the root position), meaning whether the next side can still move; a drawn
					// position counts as having none.
					boolean hasMove = hasLegalMove() && !isDraw();
					// Descends while levels remain and the line is not over; the first step, with
					// maxUtes at -1, always opens level 0. The level just opened gets its first
					// move played at the bottom of the loop.
					if((maxUtes < maxDepth - 1) && ((maxUtes < 0) || hasMove)){
						//go one level deeper
						maxUtes++;
						lpindex[maxUtes] = 0;
						// Level 0 is generated only in the first pass; later passes reuse the list
						// reordered by the one before.
						if((maxUtes > 0) || (maxDepth == 1)){
							Lista[maxUtes] = generateMoves();
						}
						// First pass only: szam random pairwise swaps of the root moves. A score
						// must strictly beat the level's best to be recorded, so ties go to the
						// move tried first, and the shuffle varies which of equal moves is played.
						if((maxUtes == 0) && (maxDepth == 1)){
							//shuffle the root moves
							for(int i=0;i<Lista[maxUtes].szam;i++){
								int first = randomInt(Lista[maxUtes].szam);
								int second = randomInt(Lista[maxUtes].szam);
								int swap = Lista[maxUtes].honnan_x[first];
								Lista[maxUtes].honnan_x[first] = Lista[maxUtes].honnan_x[second];
								Lista[maxUtes].honnan_x[second] = swap;
								swap = Lista[maxUtes].honnan_y[first];
								Lista[maxUtes].honnan_y[first] = Lista[maxUtes].honnan_y[second];
								Lista[maxUtes].honnan_y[second] = swap;
								swap = Lista[maxUtes].hova_x[first];
								Lista[maxUtes].hova_x[first] = Lista[maxUtes].hova_x[second];
								Lista[maxUtes].hova_x[second] = swap;
								swap = Lista[maxUtes].hova_y[first];
								Lista[maxUtes].hova_y[first] = Lista[maxUtes].hova_y[second];
								Lista[maxUtes].hova_y[second] = swap;
							}
						}
						// White levels start at -felso and black levels at +felso, so the first
						// value found always replaces them.
						if(((rootPly + maxUtes) % 2) == 0){
							score_white[maxUtes] = -felso;
						}else{
							score_black[maxUtes] = felso;
						}
					}else{
						// The position after the trial move is terminal: either mate, or stalemate
						// or a draw.
						if(!hasMove){
							//end of the game on this line
							if(mattRekords = isCheckmate()){
								// Mate: the mover at level maxUtes wins, scoring felso - maxUtes
								// for white or -felso + maxUtes for black; a mate by the root move
								// at level 0 scores 99999.
								if(((rootPly + maxUtes) % 2) == 0){
									score_white[maxUtes] = felso - maxUtes;
								}else{
									score_black[maxUtes] = -felso + maxUtes;
								}
							}else if(((rootPly + maxUtes) % 2) == 0 && (score_white[maxUtes] < 0)){
								// Stalemate or a draw counts 0, kept only if it beats the level's
								// best so far.
								score_white[maxUtes] = 0;
							}else if(((rootPly + maxUtes) % 2) == 1 && (score_black[maxUtes] > 0)){
								score_black[maxUtes] = 0;
							}
						}
						// Capture extension: after a capturing trial move, recaptures on the same
						// square are followed past maxDepth, one level each, until the side to
						// move has none there. An en passant capture does not start it, since its
						// utes_t is -1.
						if(hasMove && (Sor.utes_t[aktualPly-1] > -1)){
							//last move was a capture: follow the recaptures on the same square
							int captureIndex = -1;
							boolean foundCapture;
							do{
								maxUtes++;
								Lista[maxUtes] = generateMoves();
								foundCapture = false;
								for(int i=0;i<Lista[maxUtes].szam;i++){
									// Candidates are the moves that land on the square of the last
									// capture. Among them the lowest piece code wins, which within
									// one colour means pawn before knight, bishop, rook, queen and
									// king.
									if((Lista[maxUtes].hova_x[i] == Sor.hova_x[aktualPly-1]) && (Lista[maxUtes].hova_y[i] == Sor.hova_y[aktualPly-1])){
										if(!foundCapture){
											foundCapture = true;
											captureIndex = i;
										}else if(CT[Lista[maxUtes].honnan_x[i]][Lista[maxUtes].honnan_y[i]]
												< CT[Lista[maxUtes].honnan_x[captureIndex]][Lista[maxUtes].honnan_y[captureIndex]]){
											//recapture with the cheapest piece
											captureIndex = i;
										}
									}
								}
								int value;
								// Each extension level first scores the position as it stands,
								// which gives the side to move the option of not recapturing. With
								// no moves or a draw, the value is instead the mate score or 0.
								if((Lista[maxUtes].szam != 0) && !isDraw()){
									value = evaluatePosition();
								}else if(mattRekords = isCheckmate()){
									if(feherValtozo){
										value = -felso + maxUtes;
									}else{
										value = felso - maxUtes;
									}
								}else{
									value = 0;
								}
								// Stored in the array of the side to move at this level, so
								// feherValtozo true at level 2 writes score_white[2].
								if(feherValtozo){
									score_white[maxUtes] = value;
								}else{
									score_black[maxUtes] = value;
								}
								// Plays the cheapest recapture; when none exists the do-while ends
								// with no move made at this level.
								if(foundCapture){
									leptet(Lista[maxUtes].honnan_x[captureIndex],Lista[maxUtes].honnan_y[captureIndex],Lista[maxUtes].hova_x[captureIndex],
										Lista[maxUtes].hova_y[captureIndex]);
								}
								// Counted once per extension level, including the last one where
								// no recapture is played.
								nodeCount++;
							}while(foundCapture);
							// Unwinds the recaptures: at each level the side keeps the better of
							// its standing score and the score after recapturing, or takes the
							// recapture score outright when it had only one legal move. A black
							// level standing at 300 whose recapture leads to 0 keeps 0. After this
							// loop maxUtes equals maxDepth and only the leaf move is still on the
							// board.
							while(maxUtes > maxDepth){
								visszaallit();
								maxUtes--;
								if(feherValtozo && ((score_white[maxUtes] < score_black[maxUtes+1]) || (Lista[maxUtes].szam == 1))){
									score_white[maxUtes] = score_black[maxUtes+1];
								}else if(!feherValtozo && ((score_black[maxUtes] > score_white[maxUtes+1]) || (Lista[maxUtes].szam == 1))){
									score_black[maxUtes] = score_white[maxUtes+1];
								}
							}
							// Passes the extension's result up to the leaf level maxDepth - 1 as
							// an ordinary leaf value would be; in the first pass that leaf is a
							// root move, so an improvement is recorded as the best move.
							if(maxUtes == maxDepth){
								maxUtes--;
								if(((rootPly + maxUtes) % 2) == 0 && (score_black[maxUtes+1] > score_white[maxUtes])){
									score_white[maxUtes] = score_black[maxUtes+1];
									if(maxDepth == 1){
										score_statusStep.honnan_x[0] = Lista[maxUtes].honnan_x[lpindex[maxUtes]];
										score_statusStep.honnan_y[0] = Lista[maxUtes].honnan_y[lpindex[maxUtes]];
										score_statusStep.hova_x[0] = Lista[maxUtes].hova_x[lpindex[maxUtes]];
										score_statusStep.hova_y[0] = Lista[maxUtes].hova_y[lpindex[maxUtes]];
										mennyiKirakasMost = 1;
										lpindexpuffer[lpindexpufferIr++] = lpindex[maxUtes];
									}
								}else if(((rootPly + maxUtes) % 2) == 1 && (score_white[maxUtes+1] < score_black[maxUtes])){
									score_black[maxUtes] = score_white[maxUtes+1];
									if(maxDepth == 1){
										score_statusStep.honnan_x[0] = Lista[maxUtes].honnan_x[lpindex[maxUtes]];
										score_statusStep.honnan_y[0] = Lista[maxUtes].honnan_y[lpindex[maxUtes]];
										score_statusStep.hova_x[0] = Lista[maxUtes].hova_x[lpindex[maxUtes]];
										score_statusStep.hova_y[0] = Lista[maxUtes].hova_y[lpindex[maxUtes]];
										mennyiKirakasMost = 1;
										lpindexpuffer[lpindexpufferIr++] = lpindex[maxUtes];
									}
								}
							}
						}else if(hasMove){
							//leaf: static evaluation
							int value = evaluatePosition();
							// Ordinary leaf: the static value replaces the level's best only if
							// strictly better, so ties keep the earlier move. In the first pass
							// the leaf level is the root, and an improving move is recorded.
							if(((rootPly + maxUtes) % 2) == 0 && (value > score_white[maxUtes])){
								score_white[maxUtes] = value;
								if(maxDepth == 1){
									score_statusStep.honnan_x[0] = Lista[maxUtes].honnan_x[lpindex[maxUtes]];
									score_statusStep.honnan_y[0] = Lista[maxUtes].honnan_y[lpindex[maxUtes]];
									score_statusStep.hova_x[0] = Lista[maxUtes].hova_x[lpindex[maxUtes]];
									score_statusStep.hova_y[0] = Lista[maxUtes].hova_y[lpindex[maxUtes]];
									mennyiKirakasMost = 1;
									lpindexpuffer[lpindexpufferIr++] = lpindex[maxUtes];
								}
							}else if(((rootPly + maxUtes) % 2) == 1 && (value < score_black[maxUtes])){
								score_black[maxUtes] = value;
								if(maxDepth == 1){
									score_statusStep.honnan_x[0] = Lista[maxUtes].honnan_x[lpindex[maxUtes]];
									score_statusStep.honnan_y[0] = Lista[maxUtes].honnan_y[lpindex[maxUtes]];
									score_statusStep.hova_x[0] = Lista[maxUtes].hova_x[lpindex[maxUtes]];
									score_statusStep.hova_y[0] = Lista[maxUtes].hova_y[lpindex[maxUtes]];
									mennyiKirakasMost = 1;
									lpindexpuffer[lpindexpufferIr++] = lpindex[maxUtes];
								}
							}
						}
						// Takes back the move of level maxUtes before deciding what to try next.
						visszaallit();
						// alphaT is the best white score and bettaT the best black score over the
						// open levels. If white's level 0 holds 150 and black's level 1 has
						// already found 120, any further reply at level 1 can only lower 120, so
						// white will not pick this line and the level is closed.
						int alphaT = -felso;
						int bettaT = felso;
						for(int i=0;i<=maxUtes;i++){
							if(((rootPly + i) % 2) == 0 && (score_white[i] > alphaT)){
								alphaT = score_white[i];
							}else if(((rootPly + i) % 2) == 1 && (score_black[i] < bettaT)){
								bettaT = score_black[i];
							}
						}
						// True when the open levels' bounds have crossed, so the current level can
						// be closed without trying its remaining moves.
						boolean alphaBellul = alphaT >= bettaT; //alpha-beta cutoff
						// A mating root move is recorded at once as the single best move.
						if(!hasMove && mattRekords && (maxUtes == 0)){
							mennyiKirakasMost = 0;
							score_statusStep.honnan_x[0] = Lista[maxUtes].honnan_x[lpindex[maxUtes]];
							score_statusStep.honnan_y[0] = Lista[maxUtes].honnan_y[lpindex[maxUtes]];
							score_statusStep.hova_x[0] = Lista[maxUtes].hova_x[lpindex[maxUtes]];
							score_statusStep.hova_y[0] = Lista[maxUtes].hova_y[lpindex[maxUtes]];
							mennyiKirakasMost++;
							lpindexpuffer[lpindexpufferIr++] = lpindex[maxUtes];
						}
						lpindex[maxUtes]++;
						// After a mate nothing at this level can score higher, so its remaining
						// moves are skipped.
						if(!hasMove && mattRekords){
							lpindex[maxUtes] = Lista[maxUtes].szam;
						}
						// Closes finished or cut-off levels one by one, handing each level's value
						// to the level above and advancing that level to its next move.
						while((maxUtes >= 0) && ((lpindex[maxUtes] == Lista[maxUtes].szam) || alphaBellul)){
							//level finished: step back and pass the value up
							maxUtes--;
							if(maxUtes >= 0){
								// At the root, a strictly better value from level 1 makes the
								// current root move the best: the list of best moves restarts at
								// index 0, and the move's index is kept for reordering.
								if((maxUtes == 0) && ((rootPly % 2 == 0) && (score_black[1] > score_white[0]) || (rootPly % 2 == 1) && (score_white[1] < score_black[0]))){
									if((rootPly % 2 == 0) && (score_black[1] > score_white[0]) || (rootPly % 2 == 1) && (score_white[1] < score_black[0])){
										mennyiKirakasMost = 0;
									}
									if(rootPly % 2 == 0){
										score_white[0] = score_black[1];
									}else{
										score_black[0] = score_white[1];
									}
									score_statusStep.honnan_x[mennyiKirakasMost] = Lista[maxUtes].honnan_x[lpindex[maxUtes]];
									score_statusStep.honnan_y[mennyiKirakasMost] = Lista[maxUtes].honnan_y[lpindex[maxUtes]];
									score_statusStep.hova_x[mennyiKirakasMost] = Lista[maxUtes].hova_x[lpindex[maxUtes]];
									score_statusStep.hova_y[mennyiKirakasMost] = Lista[maxUtes].hova_y[lpindex[maxUtes]];
									mennyiKirakasMost++;
									lpindexpuffer[lpindexpufferIr++] = lpindex[maxUtes];
								}else if(((rootPly + maxUtes) % 2) == 0 && (score_black[maxUtes+1] > score_white[maxUtes])){
									score_white[maxUtes] = score_black[maxUtes+1];
								}else if(((rootPly + maxUtes) % 2) == 1 && (score_white[maxUtes+1] < score_black[maxUtes])){
									score_black[maxUtes] = score_white[maxUtes+1];
								}
								// The bounds are recomputed over the levels still open, since a
								// parent may now be cut off in turn.
								alphaT = -felso;
								bettaT = felso;
								for(int i=0;i<=maxUtes;i++){
									if(((rootPly + i) % 2) == 0 && (score_white[i] > alphaT)){
										alphaT = score_white[i];
									}else if(((rootPly + i) % 2) == 1 && (score_black[i] < bettaT)){
										bettaT = score_black[i];
									}
								}
								alphaBellul = alphaT >= bettaT;
								// Undoes the move that led into the closed level, then moves on to
								// its next move.
								visszaallit();
								lpindex[maxUtes]++;
							}
						}
					}
					// Plays the next move of the current level; lpindex[maxUtes] is below szam
					// here, because the loop above closed every finished level.
					if(maxUtes >= 0){
						leptet(Lista[maxUtes].honnan_x[lpindex[maxUtes]],Lista[maxUtes].honnan_y[lpindex[maxUtes]],Lista[maxUtes].hova_x[lpindex[maxUtes]],
							Lista[maxUtes].hova_y[lpindex[maxUtes]]);
						nodeCount++;
					}
				}while(shouldContinueSearch(nodeCount) && (maxUtes >= 0));
				
				// When the budget ran out mid-pass, levels 0 to maxUtes each still have a trial
				// move on the board, and all are undone. After a full pass maxUtes is already -1.
				while(maxUtes >= 0){
					visszaallit();
					maxUtes--;
				}
				
				//move the improving root moves to the front for the next, deeper search
				for(int i=0;i<lpindexpufferIr;i++){
					// Brings the root moves that improved the best score to the front of Lista[0]
					// for the next pass, starting from the last one recorded. With one recorded
					// index, say 7, entries 7 and 0 trade places, so that move is searched first.
					int swap = Lista[0].honnan_x[i];
					Lista[0].honnan_x[i] = Lista[0].honnan_x[lpindexpuffer[lpindexpufferIr-1-i]];
					Lista[0].honnan_x[lpindexpuffer[lpindexpufferIr-1-i]] = swap;
					swap = Lista[0].honnan_y[i];
					Lista[0].honnan_y[i] = Lista[0].honnan_y[lpindexpuffer[lpindexpufferIr-1-i]];
					Lista[0].honnan_y[lpindexpuffer[lpindexpufferIr-1-i]] = swap;
					swap = Lista[0].hova_x[i];
					Lista[0].hova_x[i] = Lista[0].hova_x[lpindexpuffer[lpindexpufferIr-1-i]];
					Lista[0].hova_x[lpindexpuffer[lpindexpufferIr-1-i]] = swap;
					swap = Lista[0].hova_y[i];
					Lista[0].hova_y[i] = Lista[0].hova_y[lpindexpuffer[lpindexpufferIr-1-i]];
					Lista[0].hova_y[lpindexpuffer[lpindexpufferIr-1-i]] = swap;
					swap = lpindexpuffer[i];
					lpindexpuffer[i] = lpindexpuffer[lpindexpufferIr-1-i];
					lpindexpuffer[lpindexpufferIr-1-i] = swap;
				}
	
				// The search stops only here, between passes. The move in slot 0 is the best the
				// last pass found, even if that pass ended early, and it stays on the board as the
				// game move.
				if(!shouldContinueSearch(nodeCount)){
					leptet(score_statusStep.honnan_x[0],score_statusStep.honnan_y[0],score_statusStep.hova_x[0],
						score_statusStep.hova_y[0]);
					break; //stop search
				}
			}
		}else{
			//random move from the opening book
			int bookIndex = randomInt(szlista.szam);
			// A book move is picked at random among the szam entries offered.
			leptet(szlista.honnan_x[bookIndex],szlista.honnan_y[bookIndex],szlista.hova_x[bookIndex],szlista.hova_y[bookIndex]);
		}
	
		// Stored as the played ply's v: value; it stays 0 for a book move.
		moveValue[aktualPly-1] = nodeCount;
		// paint may draw again now that only the game position is on the board.
		keresesFut = false;
	
	}
	
	//evaluation
	private int evaluateMaterial(){
		
		//part of material
		return 1200*(whiteQueenCount-blackQueenCount) + 600*(whiteRookCount-blackRookCount) + 400*(whiteBishopCount-blackBishopCount)
			+ 400*(whiteKnightCount-blackKnightCount) + 100*(whitePawnCount-blackPawnCount);
	}
	
	/**
	 * The number of legal moves of the side to move, as counted by countMobility.
	 */
	private int getMobilityScore(){
		//part of mobility
		return countMobility();
	}
	
	/**
	 * Scores the position for white, positive favouring white. White's positional terms are added
	 * and black's mirrored terms subtracted, then material and mobility are added. Mobility is the
	 * move count of the side to move minus 25, signed + for white and - for black, so black to
	 * move with 31 moves adds -6.
	 */
	private int evaluatePosition(){
		int m = 0;
		
		// Two live white bishops add 20.
		if(whiteBishopCount > 1){
			//bishop pair
			m = m + 20;
		}
		//position of king
		if(feherSanch){
			// +29 once castled; otherwise -29 if both rights are gone, or -10 if only one is.
			m = m + 29;
		}else
			if(!feherRVboolean && !feherRBoolean){
			m = m - 29;
		}else if(!feherRVboolean || !feherRBoolean) m = m - 10;
		
		// Only rook slots 0 and 1 are compared; an equal y means the same file.
		if(whiteRookS[0] && whiteRookS[1]){
			if(whiteRookY[0] == whiteRookY[1]){
				m = m + 7; //rooks on one file
			}
		}
		// Knights: +5 on the 16 central squares (ranks and files 2 to 5), -5 in a corner, -2
		// elsewhere on the edge, 0 otherwise.
		for(int i=0; i<10; i++){
			if(whiteKnightS[i]){
				//knight: center is good, corner and edge are bad
				if((whiteKnightX[i] > 1) && (whiteKnightX[i] < 6) && (whiteKnightY[i] > 1) && (whiteKnightY[i] < 6)){
					m = m + 5;
				}else if(((whiteKnightX[i] == 0) || (whiteKnightX[i] == 7)) && ((whiteKnightY[i] == 0) || (whiteKnightY[i] == 7))){
					m = m - 5;
				}else if((whiteKnightX[i] == 0) || (whiteKnightX[i] == 7) || (whiteKnightY[i] == 0) || (whiteKnightY[i] == 7)){
					m = m - 2;
				}
			}
		}
		// Bishops: +5 in the centre, +3 on the four squares whose coordinates are both 1 or 6, -4
		// in a corner, -2 elsewhere on the edge.
		for(int i=0; i<10; i++){ 
			if(whiteBishopS[i]){
				//bishop position
				if((whiteBishopX[i] > 1) && (whiteBishopX[i] < 6) && (whiteBishopY[i] > 1) && (whiteBishopY[i] < 6)){
					m = m + 5;
				}else if(((whiteBishopX[i] == 1) || (whiteBishopX[i] == 6)) && ((whiteBishopY[i] == 1) || (whiteBishopY[i] == 6))){
					m = m + 3;
				}else if(((whiteBishopX[i] == 0) || (whiteBishopX[i] == 7)) && ((whiteBishopY[i] == 0) || (whiteBishopY[i] == 7))){
					m = m - 4;
				}else if((whiteBishopX[i] == 0) || (whiteBishopX[i] == 7) || (whiteBishopY[i] == 0) || (whiteBishopY[i] == 7)){
					m = m - 2;
				}
			}
		}
		// Queens: +2 in the centre, -5 in a corner, -1 elsewhere on the edge.
		for(int i=0; i<9; i++){
			if(whiteQueenS[i]){
				//queen position
				if((whiteQueenX[i] > 1) && (whiteQueenX[i] < 6) && (whiteQueenY[i] > 1) && (whiteQueenY[i] < 6)){
					m = m + 2;
				}else if(((whiteQueenX[i] == 0) || (whiteQueenX[i] == 7)) && ((whiteQueenY[i] == 0) || (whiteQueenY[i] == 7))){
					m = m - 5;
				}else if((whiteQueenX[i] == 0) || (whiteQueenX[i] == 7) || (whiteQueenY[i] == 0) || (whiteQueenY[i] == 7)){
					m = m - 1;
				}
			}
		}
		// Only queen slot 0 and rook slots 0 and 1 are compared; sharing a file adds 9.
		if(whiteQueenS[0] && (whiteRookS[0] && whiteQueenY[0] == whiteRookY[0] || whiteRookS[1] && whiteQueenY[0] == whiteRookY[1])){
			// queen and rook on one file
			m = m + 9;
		}
		// Every ordered pair of pawns on one file costs 9, so two pawns on a file cost 18 and
		// three cost 54 (six pairs).
		for(int i = 0; i < 8; i++){
			if(whitePawnS[i]){
				for(int j = 0; j < 8; j++) if((whitePawnS[j]) && (i != j)){
					if(whitePawnY[i] == whitePawnY[j]){
						//two pawn, one column
						m = m - 9;
					}
				}
			}
		}
		
		//own pieces around the king
		for(int i = maxOf(whiteKingX-1,0); i<=minOf(whiteKingX+1,7); i++){
			for(int j = maxOf(whiteKingY-1,0); j<=minOf(whiteKingY+1,7); j++){
				m = m + boolToInt(CT[i][j]>-1 && CT[i][j]<6);
			}
		}
		
		//-------
		//part of black
		if(blackBishopCount > 1){
			//bishop pair
			m = m - 20;
		}
		//position of king
		if(feketeSanch){
			// Black terms mirror white's with opposite signs, so a castled black king gives -29.
			m = m - 29;
		}else
			if(!feketeRVboolean && !feketeRBoolean){
			m = m + 29;
		}else if(!feketeRVboolean || !feketeRBoolean) m = m + 10;
		
		if(blackRookS[0] && blackRookS[1]){
			if(blackRookY[0] == blackRookY[1]){
				m = m - 7; //rooks on one file
			}
		}
		for(int i=0; i<10; i++){
			if(blackKnightS[i]){
				//knight: center is good, corner and edge are bad
				if((blackKnightX[i] > 1) && (blackKnightX[i] < 6) && (blackKnightY[i] > 1) && (blackKnightY[i] < 6)){
					m = m - 5;
				}else if(((blackKnightX[i] == 0) || (blackKnightX[i] == 7)) && ((blackKnightY[i] == 0) || (blackKnightY[i] == 7))){
					m = m + 5;
				}else if((blackKnightX[i] == 0) || (blackKnightX[i] == 7) || (blackKnightY[i] == 0) || (blackKnightY[i] == 7)){
					m = m + 2;
				}
			}
		}
		for(int i=0; i<10; i++){ 
			if(blackBishopS[i]){
				//bishop position
				if((blackBishopX[i] > 1) && (blackBishopX[i] < 6) && (blackBishopY[i] > 1) && (blackBishopY[i] < 6)){
					m = m - 5;
				}else if(((blackBishopX[i] == 1) || (blackBishopX[i] == 6)) && ((blackBishopY[i] == 1) || (blackBishopY[i] == 6))){
					m = m - 3;
				}else if(((blackBishopX[i] == 0) || (blackBishopX[i] == 7)) && ((blackBishopY[i] == 0) || (blackBishopY[i] == 7))){
					m = m + 4;
				}else if((blackBishopX[i] == 0) || (blackBishopX[i] == 7) || (blackBishopY[i] == 0) || (blackBishopY[i] == 7)){
					m = m + 2;
				}
			}
		}
		
		for(int i=0; i<9; i++){
			if(blackQueenS[i]){
				//queen position
				if((blackQueenX[i] > 1) && (blackQueenX[i] < 6) && (blackQueenY[i] > 1) && (blackQueenY[i] < 6)){
					m = m - 2;
				}else if(((blackQueenX[i] == 0) || (blackQueenX[i] == 7)) && ((blackQueenY[i] == 0) || (blackQueenY[i] == 7))){
					m = m + 5;
				}else if((blackQueenX[i] == 0) || (blackQueenX[i] == 7) || (blackQueenY[i] == 0) || (blackQueenY[i] == 7)){
					m = m + 1;
				}
			}
		}
		if(blackQueenS[0] && (blackRookS[0] && blackQueenY[0] == blackRookY[0] || blackRookS[1] && blackQueenY[0] == blackRookY[1])){
			// queen and rook on one file
			m = m - 9;
		}
		for(int i = 0; i < 8; i++){
			if(blackPawnS[i]){
				for(int j = 0; j < 8; j++) if((blackPawnS[j] == true) && (i != j)){
					if(blackPawnY[i] == blackPawnY[j]){
						//two pawn, one column
						m = m + 9;
					}
				}
			}
		}
		
		
		//own pieces around the king
		for(int i = maxOf(blackKingX-1,0); i<=minOf(blackKingX+1,7); i++){
			for(int j = maxOf(blackKingY-1,0); j<=minOf(blackKingY+1,7); j++){
				// CT above 5 is any black piece, the black king included.
				m = m - boolToInt(CT[i][j]>5);
			}
		}
		// Material: queen 1200, rook 600, bishop and knight 400, pawn 100, each as white's count
		// minus black's.
		m = m + evaluateMaterial(); //add by part of material
		m = m + (1 - 2*boolToInt(!feherValtozo))*(getMobilityScore()-25); //add by part of mobility
		
		return m;
	}
	
	//random number in [0, max)
	private int randomInt(int max){
		int rnd=0;
	
		if(max > 0){
			// nextInt can be negative, and Java's % keeps the dividend's sign, so a negative
			// remainder is shifted up by max: -7 % 5 is -2, which becomes 3. For max of 0 or less
			// the result is 0.
			rnd = rand.nextInt() % max;
			if(rnd < 0) rnd = rnd + max;
		}
		
		return rnd;	
	}

	private static int absoluteValue(int a){
		int m;
		m = a;
		if(a < 0) m = -a;
		return m;
	}

	private static int maxOf(int a, int b){
		int m;
		m = a;
		if(b > a) m = b;
		return m;
	}

	private static int minOf(int a, int b){
		int m;
		m = a;
		if(b < a) m = b;
		return m;
	}
	
	/**
	 * Used in index arithmetic such as 7 * boolToInt(v == 6) to pick the corner file of a castling
	 * rook.
	 */
	private static int boolToInt(boolean b){
		int m = 0;
		if(b) m = 1;
		return m;
	}
	
	private static long currentTimeMillis(){
		return System.currentTimeMillis();
	}

	/**
	 * Milliseconds to seconds with one truncated decimal: 1234 gives 1.2, and 95 gives 0.0.
	 */
	private static String longToString(long t){
		return ((t/1000) + "." + ((t/100)%10));
	}
	
	//control finishing analyze
	private boolean shouldContinueSearch(int nodeCount){
		// stopMod 0 compares the milliseconds since startPressed with timeLimitMs, and stopMod 1
		// compares the node count; for any other stopMod the result stays true.
		boolean m = true;
		
		if(stopMod == 0 ) m = (timeLimitMs > currentTimeMillis() - startPressed); //compute by miliseconds
		else
			if(stopMod == 1) m = (timeLimitMs > nodeCount); //compute by searched positions
		
		return m;	
	}
	
	//*** initialization chess table ***
	
	private void resetPosition(){
		//***** king
		whiteKingX = 0;
		// Sets the standard start: white on ranks 0 and 1, black on ranks 7 and 6, kings on file
		// 4, queens on file 3, white to move at ply 0 with all castling rights.
		whiteKingY = 4;
		blackKingX = 7;
		blackKingY = 4;
	
		//***** queen
		whiteQueenCount = 1;
		whiteQueenX[0] = 0; whiteQueenY[0] = 3;
		blackQueenCount = 1;
		blackQueenX[0] = 7; blackQueenY[0] = 3;
		
		//***** pawn
		whitePawnCount = 8; blackPawnCount = 8;
		// Pawn slot i starts on file i for both colours.
		for(int i = 0; i < 8; i++){
			whitePawnX[i] = 1; whitePawnY[i] = i;
			blackPawnX[i] = 6; blackPawnY[i] = i;
		}
		
		//***** knight
		whiteKnightCount=2;
		whiteKnightX[0] = 0; whiteKnightY[0] = 1;
		whiteKnightX[1] = 0; whiteKnightY[1] = 6;
		blackKnightCount=2;
		blackKnightX[0] = 7; blackKnightY[0] = 1;
		blackKnightX[1] = 7; blackKnightY[1] = 6;
		
		//***** bishop
		whiteBishopCount=2; blackBishopCount=2;
		whiteBishopX[0] = 0; whiteBishopY[0] = 2;
		whiteBishopX[1] = 0; whiteBishopY[1] = 5;
		blackBishopX[0] = 7; blackBishopY[0] = 2;
		blackBishopX[1] = 7; blackBishopY[1] = 5;
		
		//***** Rook 
		whiteRookCount=2;
		whiteRookX[0] = 0; whiteRookY[0] = 0;
		whiteRookX[1] = 0; whiteRookY[1] = 7;
		blackRookCount=2;
		blackRookX[0] = 7; blackRookY[0] = 0;
		blackRookX[1] = 7; blackRookY[1] = 7;
		
		//**** Sets
		for(int i = 0; i < 10; i++){
			// The net effect of this loop: every slot is cleared, then slots 0 and 1 of knights,
			// bishops and rooks, queen slot 0 and all eight pawn slots are made active.
			whiteBishopS[i] = false; blackBishopS[i] = false; whiteKnightS[i] = false; blackKnightS[i] = false;
			whiteRookS[i] = false; blackRookS[i] = false;
			if(i < 9){
				whiteQueenS[i] = false; blackQueenS[i] = false;
			}
			if(i < 8){
				whitePawnS[i] = false; blackPawnS[i] = false;
			}
			whiteBishopS[0] = true; whiteBishopS[1] = true; blackBishopS[0] = true; blackBishopS[1] = true;
			whiteKnightS[0] = true; whiteKnightS[1] = true; blackKnightS[0] = true; blackKnightS[1] = true;
			whiteRookS[0] = true; whiteRookS[1] = true; blackRookS[0] = true; blackRookS[1] = true;
			whiteQueenS[0] = true; blackQueenS[0] = true;
			for(int j = 0; j<8; j++){
				whitePawnS[j] = true; blackPawnS[j] = true;
			}
		}
		for(int i = 0; i < 8; i++){
			for(int j = 0; j < 8; j++){
				CT[i][j] = -1; //clear table
				chessPieceCellsS[i][j] = -1;
			}
		}
		// Slots match the coordinates set above: pieces on files 0 to 3 take slot 0, those on
		// files 5 to 7 take slot 1, pawns take their file, and the kings get no slot.
		CT[0][0] = 3; chessPieceCellsS[0][0] = 0; CT[0][1] = 1; chessPieceCellsS[0][1] = 0; CT[0][2] = 2; chessPieceCellsS[0][2] = 0; CT[0][3] = 4; chessPieceCellsS[0][3] = 0; CT[0][4] = 5;
		CT[0][5] = 2; chessPieceCellsS[0][5] = 1; CT[0][6] = 1; chessPieceCellsS[0][6] = 1; CT[0][7] = 3; chessPieceCellsS[0][7] = 1;
		CT[7][0] = 9; chessPieceCellsS[7][0] = 0; CT[7][1] = 7; chessPieceCellsS[7][1] = 0; CT[7][2] = 8; chessPieceCellsS[7][2] = 0; CT[7][3] = 10; chessPieceCellsS[7][3] = 0; CT[7][4] = 11;
		CT[7][5] = 8; chessPieceCellsS[7][5] = 1; CT[7][6] = 7; chessPieceCellsS[7][6] = 1; CT[7][7] = 9; chessPieceCellsS[7][7] = 1;
		for(int i = 0; i < 8; i++){
			CT[1][i] = 0; chessPieceCellsS[1][i] = i;
			CT[6][i] = 6; chessPieceCellsS[6][i] = i;
		}
		// White moves first and no history exists yet, so the first Sor entry written is index 0.
		feherValtozo = true;
		aktualPly = 0;
		feherRVboolean=true; feherRBoolean=true; feketeRVboolean=true; feketeRBoolean=true;
		feherSanch=false; feketeSanch=false;
		openingA = "#"; //opening
	}

}
