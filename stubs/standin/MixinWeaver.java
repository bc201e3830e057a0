// Stand-in for the loader's mixin step: applies the mods.toml's mixin configs to the built classes in place.
package standin;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.mixin.transformer.throwables.IllegalClassLoadError;
import org.spongepowered.asm.service.*;

public final class MixinWeaver extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    private record Key(String name) implements IPropertyKey {}

    public static void main(String[] args) throws IOException {
        Path classes = Path.of(args[0]);
        MixinBootstrap.init();
        // Any config = "..." pair counts, wherever it sits in the file, while NeoForge takes
        // configs only from its [[mixins]] entries.
        Matcher config = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(classes.resolve("META-INF/neoforge.mods.toml")));
        while (config.find()) Mixins.addConfiguration(config.group(1));
        IMixinTransformer transformer = ((MixinWeaver) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            byte[] bytes = Files.readAllBytes(file);
            String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            // The loader weaves each class once as it loads, but here the woven bytes stay on
            // disk, so a class already carrying Mixin's MixinMerged marker is skipped to keep a
            // second run from weaving it again.
            if (latin1(bytes).contains("MixinMerged")) continue;
            try {
                byte[] woven = transformer.transformClassBytes(name, name, bytes);
                if (Arrays.equals(woven, bytes)) continue;
                Files.write(file, woven);
                // Classes that Mixin generates for the woven one, such as copies of a mixin's nested classes.
                Matcher generated = Pattern.compile(Pattern.quote(name.replace('.', '/') + "$") + "[\\w$]+").matcher(latin1(woven));
                while (generated.find()) {
                    String inner = generated.group().replace('/', '.');
                    Path target = classes.resolve(generated.group() + ".class");
                    // A file already on disk is kept; with null bytes the transformer is asked to
                    // generate the class, and no output means no file is written.
                    byte[] made = Files.exists(target) ? null : transformer.transformClassBytes(inner, inner, null);
                    if (made != null) Files.write(target, made);
                }
            } catch (IllegalClassLoadError mixinClass) {
            }
        }
    }

    private static String latin1(byte[] bytes) { return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1); }

    @Override public String getName() { return "LinkedCopycatsStandin"; }
    @Override public boolean isValid() { return true; }
    @Override public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return MixinWeaver.class.getClassLoader().getResourceAsStream(name); }
    @Override @Deprecated public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, MixinWeaver.class.getClassLoader()); }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException { return getClassNode(name, transform, 0); }

    @Override
    public ClassNode getClassNode(String name, boolean transform, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
    @Override public String getPropertyString(IPropertyKey key, String defaultValue) { return Objects.toString(properties.getOrDefault(key, defaultValue), null); }
}
