/*
 * Keeps one dialog's pages in a list used as a stack, with only the top page attached to the
 * shared container. push and attach add on top; pop and handleBack step back but never remove the
 * last page; destroy detaches the top and cancels requests.
 */
package com.app.commom_ky.dialog;

import android.view.ViewGroup;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

/**
 * PageView的堆栈,管理多个page : stack
 */
public class PageStack {
    private ViewGroup container; //当前处于页面容器
    private PageView currentPage;
    private List<PageView> pages = new ArrayList();
    private final int maxPages = 2;

    public PageStack() {

    }

    public ViewGroup getContainer() {
        return container;
    }


    public void attach(ViewGroup container, PageView pageView) {
        // The container is stored before push so the new page attaches to it.
        this.container = container;
        push(pageView);
    }

    /*
    * 添加新的view，并把当前的view 分离
    *            |
    * currentView|  newView
    * */
    public void push(PageView pageView) {
        if (currentPage != null) {
            currentPage.detach();
        }
        currentPage = pageView;
        pages.add(pageView);
        pageView.attach(this.container);

    }


    /**
     * 只剩一个页面时返回true，否则弹出栈顶页面
     * @return 是否只剩一个页面
     */
    public boolean handleBack() {
        // With exactly one page it reports true without popping; an empty stack falls through to
        // pop, which does nothing.
        if (pages.size() == 1)
            return true;

        pop();
        return false;
    }
    public void destroy(){
        if(currentPage!=null){
            currentPage.detach();
            OkGo.cancelAll(OkGo.getInstance().getOkHttpClient());
        }
    }

    public void pop() {
        //至少有两个页面时，才移除栈顶页面，然后把当前页面分离
        if (pages.size() >= 2) {
            // Example: with [A, B], B is removed and detached, then A becomes current and is
            // attached again.
            pages.remove(pages.size() - 1);
            if (currentPage != null) {
                currentPage.detach();
                currentPage = null;
            }

            //把当前显示的页面更新为最新的栈顶
            currentPage = pages.get(pages.size() - 1);
            if (currentPage != null) {
                //把最新的View加入视图
                currentPage.attach(this.container);

            }
        }


    }
}
