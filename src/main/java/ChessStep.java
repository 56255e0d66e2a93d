/**
 * Keeps parallel arrays of length d, read together at one index, for from and to coordinates,
 * castling flags and further int and boolean fields; d below 1 makes the constructor throw.
 */
public class ChessStep {
  public int[] honnan_x, honnan_y, hova_x, hova_y, utes_t, utes_s,
               utolsogyaloglepesV,utolsogyaloglepesS,utolsoUtesV,utolsoUtesS;
  public boolean[] castleShortWhite, castleLongWhite, castleShortBlack, castleLongBlack,
                   ut_italcsapas, ut_atalakulas;

  public ChessStep(int d) {
    honnan_x = new int[d];
    honnan_y = new int[d];
    hova_x = new int[d];
    hova_y = new int[d];
    castleShortWhite = new boolean[d];
    castleLongWhite = new boolean[d];
    castleShortBlack = new boolean[d];
    castleLongBlack = new boolean[d];
    ut_italcsapas = new boolean[d];
    ut_atalakulas = new boolean[d];
    utes_t = new int[d];
    utes_s = new int[d];
    utolsogyaloglepesV = new int[d];
    // Only slot 0 of the four utolso arrays starts at -2; every other slot starts at 0 or false.
    utolsogyaloglepesV[0] = -2;
    utolsogyaloglepesS = new int[d];
    utolsogyaloglepesS[0] = -2;
    utolsoUtesV = new int[d];
    utolsoUtesV[0] = -2;
    utolsoUtesS = new int[d];
    utolsoUtesS[0] = -2;
  }

}
