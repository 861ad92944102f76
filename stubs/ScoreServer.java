import java.util.Vector;

// Stand-in for the game's online score server, which cannot be reached from here. It keeps the
// uploads it received in memory and answers from them: the rank of an upload on its board, and
// pages of the ranking of the totals.
final class ScoreServer {
    /** Board of the totals; boards 0..4 are the stages. */
    static final int TOTAL = 5;
    static final int PAGE_SIZE = 10;
    private static final Vector[] boards = new Vector[TOTAL + 1];

    /** Stores an upload, ranked on its last value, and answers with its rank. */
    static synchronized String upload(int board, int[] values) {
        if (boards[board] == null) {
            boards[board] = new Vector();
        }
        Vector list = boards[board];
        int score = values[values.length - 1];
        int rank = 1;
        for (int i = 0; i < list.size(); i++) {
            if (((int[]) list.elementAt(i))[values.length - 1] > score) {
                rank++;
            }
        }
        list.addElement(values);
        return "上传成功\n" + (board == TOTAL ? "累计最高分 " : "第" + (board + 1) + "关得分 ") + score
                + "\n排名: 第" + rank + "名, 共" + list.size() + "次上传";
    }

    /** Page page (from 0) of the totals, best first. */
    static synchronized String ranking(int page) {
        Vector list = boards[TOTAL] == null ? new Vector() : boards[TOTAL];
        int[] totals = new int[list.size()];
        for (int i = 0; i < totals.length; i++) {
            int[] v = (int[]) list.elementAt(i);
            totals[i] = v[v.length - 1];
        }
        java.util.Arrays.sort(totals);
        StringBuffer sb = new StringBuffer("排行榜 第" + (page + 1) + "页");
        int first = page * PAGE_SIZE;
        for (int i = first; i < first + PAGE_SIZE && i < totals.length; i++) {
            sb.append("\n").append(i + 1).append(". ").append(totals[totals.length - 1 - i]);
        }
        if (first >= totals.length) {
            sb.append("\n本页没有记录");
        }
        return sb.toString();
    }
}
