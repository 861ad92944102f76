// 积分查询设置
final class ScoreSettings {
    /** The ranking page the Ui shows. */
    static int selected;
    static int mode;
}
