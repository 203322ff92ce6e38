// Stand-in for Minecraft 1.21.1 (not served here): hands out vertex consumers by render type. Its
// BufferSource is a plain renderer: it keeps the quads' positions and colours (textures are not
// sampled) and draws them at endBatch with a position-colour shader, blended, without depth writes.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL30;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource, VertexConsumer {
        private static final String VERTEX = "#version 150\nin vec3 Position;\nin vec4 Color;\nuniform mat4 ModelViewMat;\n"
            + "uniform mat4 ProjMat;\nout vec4 vertexColor;\nvoid main() {\n    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);\n"
            + "    vertexColor = Color;\n}\n";
        private static final String FRAGMENT = "#version 150\nin vec4 vertexColor;\nout vec4 fragColor;\n"
            + "void main() {\n    fragColor = vertexColor;\n}\n";
        private static int program = -1;

        private float[] quads = new float[7 * 1024];
        private int floats;
        private int drawnVertices;

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Every render type gets this one buffer, so all quads share one batch and the fixed
            // drawing state of endBatch; Minecraft keeps a buffer per render type and draws each
            // with that type's own shader, textures and state.
            return this;
        }

        /** Vertices drawn by endBatch so far. */
        public int getDrawnVertices() {
            return drawnVertices;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            if (floats + 7 > quads.length) quads = Arrays.copyOf(quads, quads.length * 2);
            quads[floats] = x;
            quads[floats + 1] = y;
            quads[floats + 2] = z;
            Arrays.fill(quads, floats + 3, floats + 7, 1f);
            floats += 7;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            quads[floats - 4] = red / 255f;
            quads[floats - 3] = green / 255f;
            quads[floats - 2] = blue / 255f;
            quads[floats - 1] = alpha / 255f;
            return this;
        }

        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }

        /** Draws the quads gathered since the last call, each as two triangles. */
        public void endBatch() {
            // Every batch is read as quads of four vertices, whatever the render type's draw mode,
            // so ten vertices (70 floats) draw two quads and the last two vertices are dropped
            // when floats is reset; Minecraft draws lines, triangles and strips in their own
            // modes.
            int quadCount = floats / 28;
            if (quadCount == 0) return;
            FloatBuffer triangles = BufferUtils.createFloatBuffer(quadCount * 6 * 7);
            for (int q = 0; q < quadCount; q++) {
                for (int corner : new int[] {0, 1, 2, 0, 2, 3}) triangles.put(quads, (q * 4 + corner) * 7, 7);
            }
            triangles.flip();
            floats = 0;
            if (program < 0) program = link();
            int vao = GL30.glGenVertexArrays();
            int vbo = GL30.glGenBuffers();
            GL30.glBindVertexArray(vao);
            GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, vbo);
            GL30.glBufferData(GL30.GL_ARRAY_BUFFER, triangles, GL30.GL_STREAM_DRAW);
            GL30.glEnableVertexAttribArray(0);
            GL30.glVertexAttribPointer(0, 3, GL30.GL_FLOAT, false, 7 * 4, 0);
            GL30.glEnableVertexAttribArray(1);
            GL30.glVertexAttribPointer(1, 4, GL30.GL_FLOAT, false, 7 * 4, 3 * 4);
            GL30.glUseProgram(program);
            GL30.glUniformMatrix4fv(GL30.glGetUniformLocation(program, "ModelViewMat"), false, RenderSystem.getModelViewMatrix().get(new float[16]));
            GL30.glUniformMatrix4fv(GL30.glGetUniformLocation(program, "ProjMat"), false, RenderSystem.getProjectionMatrix().get(new float[16]));
            RenderSystem.enableBlend();
            GL30.glBlendFunc(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);
            RenderSystem.disableCull();
            RenderSystem.depthMask(false);
            GL30.glDrawArrays(GL30.GL_TRIANGLES, 0, quadCount * 6);
            RenderSystem.depthMask(true);
            GL30.glUseProgram(0);
            GL30.glBindVertexArray(0);
            GL30.glDeleteBuffers(vbo);
            GL30.glDeleteVertexArrays(vao);
            drawnVertices += quadCount * 4;
        }

        private static int link() {
            int id = GL30.glCreateProgram();
            for (int[] stage : new int[][] {{GL30.GL_VERTEX_SHADER, 0}, {GL30.GL_FRAGMENT_SHADER, 1}}) {
                int shader = GL30.glCreateShader(stage[0]);
                GL30.glShaderSource(shader, stage[1] == 0 ? VERTEX : FRAGMENT);
                GL30.glCompileShader(shader);
                GL30.glAttachShader(id, shader);
            }
            GL30.glBindAttribLocation(id, 0, "Position");
            GL30.glBindAttribLocation(id, 1, "Color");
            GL30.glLinkProgram(id);
            if (GL30.glGetProgrami(id, GL30.GL_LINK_STATUS) == 0) throw new IllegalStateException(GL30.glGetProgramInfoLog(id));
            return id;
        }
    }
}
