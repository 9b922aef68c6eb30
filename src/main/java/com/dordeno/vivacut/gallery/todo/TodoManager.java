package com.dordeno.vivacut.gallery.todo;

public final class TodoManager {
    public static final Companion Companion = new Companion();
    /**
     * Read once from the holder's static field when the class loads, so every accessor returns
     * this one object.
     */
    private static final TodoManager INSTANCE = SingletonHolder.HOLDER.getInstance();
    private String todoContent;

    private TodoManager() {

    }

    private static final class SingletonHolder {
        public static final SingletonHolder HOLDER = new SingletonHolder();

        private static final TodoManager instance = new TodoManager();

        public final TodoManager getInstance() {
            return TodoManager.SingletonHolder.instance;
        }
    }

    public static final TodoManager getInstance() {
        return INSTANCE;
    }

    public final void setTodoContent(String todoContent) {
        this.todoContent = todoContent;
    }

    public final String getTodoContent() {
        return this.todoContent;
    }

    public static final class Companion {
        private Companion() {
        }

        public final TodoManager getInstance() {
            return TodoManager.getInstance();
        }
    }

}
