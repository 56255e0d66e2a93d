/**
 * Candidate moves as parallel coordinate arrays; szam is the count filled.
 */
public class ChessPossibleSteps {
  public int szam;
  public int[] honnan_x, honnan_y, hova_x, hova_y;

  public ChessPossibleSteps() {
    szam = 0;
    // 218, the most legal moves a chess position has, is a fixed capacity.
    honnan_x = new int[218];
    honnan_y = new int[218];
    hova_x = new int[218];
    hova_y = new int[218];
  }

}
