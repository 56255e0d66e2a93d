import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * The chess test: its List row by the runner, a self-played game to its end, and the positions
 * in which its search used to throw. Positions are set up by playing moves with the tester's own
 * leptet, which moves a piece from any square to any other and takes what stands there.
 */
public class ChessTest {

    /** A tester set up on a new current TestGameCanvas, its random choices seeded. */
    private static CPUChessTester newTester(long seed) throws Exception {
        Display display = Display.getDisplay(Emulator.midlet());
        TestGameCanvas canvas = new TestGameCanvas();
        display.setCurrent(canvas);
        // setCurrent need not take effect at once, so the tester is set up only after the canvas
        // is shown.
        while (!canvas.isShown()) {
            Thread.sleep(10);
        }
        CPUChessTester tester = new CPUChessTester();
        // Replaces the tester's Random, so a given seed gives the same choices on every run.
        field("rand").set(tester, new Random(seed));
        tester.initGraphics(canvas.getGraphics(), canvas, canvas.getWidth(), canvas.getHeight());
        return tester;
    }

    private static Field field(String name) throws Exception {
        Field field = CPUChessTester.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Method method(String name, Class[] types) throws Exception {
        Method method = CPUChessTester.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method;
    }

    /** Plays moves such as "e2e4 e7e5" with leptet, whatever the rules say. */
    private static void play(CPUChessTester tester, String moves) throws Exception {
        Method leptet = method("leptet", new Class[] {int.class, int.class, int.class, int.class});
        // The moves must be separated by single spaces; a double space gives an empty move, and
        // charAt throws.
        String[] list = moves.split(" ");
        for (int i = 0; i < list.length; i++) {
            String m = list[i];
            // The arguments are from rank, from file, to rank and to file, counted from 0. For
            // example, "e2e4" gives 1, 4, 3, 4.
            leptet.invoke(tester, new Object[] {m.charAt(1) - '1', m.charAt(0) - 'a',
                    m.charAt(3) - '1', m.charAt(2) - 'a'});
        }
    }

    /** @return the legal moves of the side to move */
    private static ChessPossibleSteps moves(CPUChessTester tester) throws Exception {
        return (ChessPossibleSteps) method("generateMoves", new Class[0]).invoke(tester);
    }

    private static void assertNoError(CPUChessTester tester) {
        assertEquals(tester.getErrorString(), 0, tester.getErrorNumber());
    }

    @Test
    public void chessRowRuns() throws Exception {
        TestRunner runner = Emulator.run("CPUChessTester", 0, 0, false, 300);
        assertEquals(runner.errorString, 0, runner.errorNumber);
        assertTrue(runner.iterations > 0);
        assertTrue(Emulator.drawnPixels() > 0);
    }

    @Test
    public void midp1CanvasIsRefused() throws Exception {
        TestRunner runner = Emulator.run("CPUChessTester", 0, 0, true, 100);
        assertEquals(2, runner.errorNumber);
        assertTrue(runner.errorString, runner.errorString.indexOf("Only MIDP2") > 0);
        assertEquals(0, runner.iterations);
    }

    /** This game runs past ply 299, where the move history used to overflow. */
    @Test
    public void selfPlayedGameEndsInMateOrDraw() throws Exception {
        CPUChessTester tester = newTester(12);
        long played;
        // The loop stops when an iterate no longer advances the count, which is when the game is
        // over.
        do {
            played = tester.getIterations();
            tester.iterate(0);
            assertNoError(tester);
        } while (tester.getIterations() > played);
        assertTrue(played > 299);
        String status = (String) field("statusString").get(tester);
        assertTrue(status, status.equals("MATT!") || status.equals("REMI!"));
    }

    /** The search's trial moves at ply 298 go past the 299 plies the history once held. */
    @Test
    public void searchAtPly298() throws Exception {
        CPUChessTester tester = newTester(1);
        // The knights go out and back, so each round of 4 plies returns to the start: 74 * 4 = 296
        // plies. The two pawn moves make 298, and the iterate then plays ply 299.
        for (int i = 0; i < 74; i++) {
            play(tester, "g1f3 g8f6 f3g1 f6g8");
        }
        // a pawn move each, so that the game is not drawn by the fifty-move rule
        play(tester, "e2e3 e7e6");
        tester.iterate(0);
        assertNoError(tester);
        assertEquals(299, field("aktualPly").getInt(tester));
    }

    /** Kings and locked pawns only: the deepening goes past the first five passes. */
    @Test
    public void searchDeeperThanFivePlies() throws Exception {
        CPUChessTester tester = newTester(1);
        play(tester, "d1b7 d8b2 b7c7 b2c2 c7d7 c2d2 d7e7 d2e2 e7f7 e2f2 f7g7 f2g2 g7g8 g2g1"
                + " g8f8 g1f1 f8c8 f1c1 c8b8 c1b1 b8a8 b1a1 a8h8 a1h1 h8e7 e8e7 e1d1 h1d2 d1d2"
                + " h7h3 a2a6 e7a8 d2h1");
        tester.iterate(0);
        assertNoError(tester);
        // maxDepth is static, so it is read with a null instance.
        assertTrue(field("maxDepth").getInt(null) > 5);
    }

    /** Three promoted queens give white more than the 69 moves a list once held. */
    @Test
    public void moveListHoldsManyQueensMoves() throws Exception {
        CPUChessTester tester = newTester(1);
        play(tester, "a2a8 h7h6 b2b8 g7g6 c2c8 h6h5 h2h8 g6g5 a8a3 h5h4 c8f4 g5g4 b8e5 a7a6");
        assertTrue(moves(tester).szam > 69);
        tester.iterate(0);
        assertNoError(tester);
    }

    /** Castling needs the rook still at home: a rook taken on its corner ends that right. */
    @Test
    public void rookTakenOnItsCornerEndsCastling() throws Exception {
        CPUChessTester tester = newTester(1);
        play(tester, "e2e3 b7b6 f1e2 c8b7 g1h3 a7a6");
        // (0, 4) to (0, 6) is e1 to g1 in leptet's rank and file order: white's kingside castling,
        // open once f1 and g1 are empty.
        assertTrue(hasMove(moves(tester), 0, 4, 0, 6));
        // g2g3 opens the long diagonal, so the bishop on b7 takes the rook on h1.
        play(tester, "g2g3 b7h1");
        assertFalse(hasMove(moves(tester), 0, 4, 0, 6));
    }

    private static boolean hasMove(ChessPossibleSteps moves, int x, int y, int u, int v) {
        for (int i = 0; i < moves.szam; i++) {
            if (moves.honnan_x[i] == x && moves.honnan_y[i] == y && moves.hova_x[i] == u
                    && moves.hova_y[i] == v) {
                return true;
            }
        }
        return false;
    }
}
