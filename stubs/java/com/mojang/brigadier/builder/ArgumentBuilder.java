// Stand-in of Brigadier (not served by Maven Central), written from the mod's calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/** Builds one node; T is the concrete builder, so chained calls keep their type. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    protected final CommandNode<S> node;

    protected ArgumentBuilder(CommandNode<S> node) {
        this.node = node;
    }

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        node.children.put(argument.node.name, argument.node);
        return getThis();
    }

    public T executes(Command<S> command) {
        node.command = command;
        return getThis();
    }

    public CommandNode<S> build() {
        return node;
    }
}
