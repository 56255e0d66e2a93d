/**
 * Candidate moves as parallel coordinate arrays; szam is the count filled.
 */
public class ChessPossibleSteps {
  public int szam;
  public int[] honnan_x, honnan_y, hova_x, hova_y;

  public ChessPossibleSteps() {
    szam = 0;
    // 69 is a fixed capacity. Adding more entries throws ArrayIndexOutOfBoundsException.
    honnan_x = new int[69];
    honnan_y = new int[69];
    hova_x = new int[69];
    hova_y = new int[69];
  }

}
