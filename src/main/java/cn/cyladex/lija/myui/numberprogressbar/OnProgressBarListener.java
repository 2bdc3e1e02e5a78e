package cn.cyladex.lija.myui.numberprogressbar;

/**
 * 进度条监听
 */
public interface OnProgressBarListener {
    /**
     * @param currentProgress 指定进度
     * @param maxProgress    最大进度
     */
    void onProgressChange(int currentProgress, int maxProgress);
}
