// Stand-in for brigadier's CommandDispatcher: only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the command tree; parses a typed line through it and runs the command of the deepest node reached. */
public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** How far a line was parsed: the values read, the last node's command, nodes passed, where it stopped. */
    private record Parse<S>(Map<String, Object> arguments, Command<S> command, int nodes, int cursor,
                            List<CommandSyntaxException> errors) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parse(root, reader, source, new LinkedHashMap<>(), null, 0);
        if (parse.cursor() < input.length()) {
            if (parse.errors().size() == 1) throw parse.errors().get(0);
            throw new CommandSyntaxException(parse.nodes() == 0 ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT, input, parse.cursor());
        }
        if (parse.command() == null) throw new CommandSyntaxException(UNKNOWN_COMMAND, input, parse.cursor());
        // The context holds only the source and the parsed values, and no redirects, forks or
        // result consumers are followed as they are in brigadier.
        return parse.command().run(new CommandContext<>(source, parse.arguments()));
    }

    /** Tries the usable children of {@code node} at the cursor; prefers a parse that reads the whole line. */
    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                           Command<S> command, int nodes) {
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> parse;
            if (reader.canRead(2)) {
                reader.skip();
                parse = parse(child, reader, source, childArguments, child.getCommand(), nodes + 1);
            } else {
                parse = new Parse<>(childArguments, child.getCommand(), nodes + 1, reader.getCursor(), List.of());
            }
            // Keeps the first child that parsed unless a later one reads the whole line; brigadier
            // sorts all candidates, putting full reads first and then those without errors.
            if (best == null || best.cursor() < reader.getString().length() && parse.cursor() == reader.getString().length()) {
                best = parse;
            }
        }
        reader.setCursor(start);
        return best != null ? best : new Parse<>(arguments, command, nodes, start, errors);
    }
}
