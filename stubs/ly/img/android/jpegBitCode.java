// Stand-in for the generated bitcode holder of the "jpeg" script. The real one holds the
// compiled script bitcode; these arrays hold only the LLVM bitcode magic, as no RenderScript
// compiler is available and no kernel ever runs.
package ly.img.android;

class jpegBitCode {
    static byte[] getBitCode32() {
        return new byte[] {'B', 'C', (byte) 0xC0, (byte) 0xDE};
    }

    static byte[] getBitCode64() {
        return new byte[] {'B', 'C', (byte) 0xC0, (byte) 0xDE};
    }
}
