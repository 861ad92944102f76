// 积分查询设置
final class ScoreSettings {
    /** The ranking page the Ui shows, from 1; 0 until the first page is asked for. */
    static int selected;
    static int mode;
}
