package cyledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.junit.Test;

/**
 * Roda o programa como processo próprio num namespace de montagem, com um overlay sobre /etc:
 * o /etc desta máquina fica intacto e o que foi escrito fica na pasta superior do overlay.
 */
public class MainTest {

    private Path superior;

    /** Executa o comando "antes" dentro do namespace e responde a cada pergunta quando ela aparece. */
    private String executar(File pasta, String antes, String... respostas) throws Exception {
        Path overlay = Files.createTempDirectory("cyledor");
        superior = Files.createDirectory(overlay.resolve("u"));
        Path trabalho = Files.createDirectory(overlay.resolve("w"));
        Process processo = new ProcessBuilder("unshare", "-m", "sh", "-c",
                "mount -t overlay overlay -o lowerdir=/etc,upperdir=" + superior + ",workdir=" + trabalho + " /etc && "
                + antes + " && exec java -cp " + new File("target/classes").getAbsolutePath() + " cyledor.Main")
                .directory(pasta).redirectErrorStream(true).start();
        BufferedReader leitor = new BufferedReader(new InputStreamReader(processo.getInputStream()));
        Writer entrada = new OutputStreamWriter(processo.getOutputStream());
        Deque<String> fila = new ArrayDeque<>(Arrays.asList(respostas));
        StringBuilder saida = new StringBuilder();
        for (String linha; (linha = leitor.readLine()) != null; ) {
            saida.append(linha).append('\n');
            if ((linha.endsWith("(s/n)") || linha.startsWith("Informe")) && !fila.isEmpty()) {
                entrada.write(fila.poll() + "\n");
                entrada.flush();
                if (fila.isEmpty()) {
                    entrada.close();
                }
            }
        }
        processo.waitFor();
        return saida.toString();
    }

    @Test
    public void reescreveHostsComONomeConfirmado() throws Exception {
        String saida = executar(new File("."), "true", "talvez", "n", "estacao-7", "s");
        assertTrue(saida, saida.contains("es efetuadas com sucesso!"));
        List<String> esperado = Files.readAllLines(Paths.get("recursos/hosts"));
        esperado.set(1, "127.0.1.1    estacao-7");
        assertEquals(esperado, Files.readAllLines(superior.resolve("hosts")));
    }

    @Test
    public void informaCadaErro() throws Exception {
        String saida = executar(new File("."), "rm /etc/hosts", "s");
        assertTrue(saida, saida.contains("O arquivo hosts n"));
        saida = executar(new File("."), "mount -o remount,ro /etc", "s");
        assertTrue(saida, saida.contains("Arquivo hosts encontrado, porem n"));
        saida = executar(Files.createTempDirectory("sem-recursos").toFile(), "true", "s");
        assertTrue(saida, saida.contains("Ocorreu o seguinte erro"));
    }
}
