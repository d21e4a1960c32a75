/*
 * Runs its client's doPost with the path and params stored by submit, keeping network I/O off the
 * caller's thread.
 */
package com.dortaza.tools.gmp;

/**
 * 按照子线程执行数据提交
 */
public class PostThread extends Thread {
    final PostClient owner;

    public PostThread(PostClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.doPost(owner.postPath, owner.postParams);
    }
}
