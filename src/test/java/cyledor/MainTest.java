package cyledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;

/**
 * Roda o programa como processo próprio em namespaces de montagem e de nome de máquina, com um overlay
 * sobre /etc: o /etc desta máquina fica intacto e o que foi escrito fica na pasta superior do overlay.
 */
public class MainTest {

    /**
     * Each call replaces this, so the assertions always read the upper layer of the most recent
     * run.
     */
    private Path superior;

    /** Executa o comando "antes" dentro dos namespaces, seguido do programa, com todas as respostas de uma vez. */
    private String executar(File pasta, String antes, String... respostas) throws Exception {
        Path overlay = Files.createTempDirectory("cyledor");
        superior = Files.createDirectory(overlay.resolve("u"));
        Path trabalho = Files.createDirectory(overlay.resolve("w"));
        Process processo = new ProcessBuilder("unshare", "-m", "-u", "sh", "-c",
                "mount -t overlay overlay -o lowerdir=/etc,upperdir=" + superior + ",workdir=" + trabalho + " /etc && "
                + antes + " java -cp " + new File("target/classes").getAbsolutePath() + " cyledor.Main")
                .directory(pasta).redirectErrorStream(true).start();
        // All answers go in at once and stdin is then closed, so extra prompts see end of input
        // instead of hanging.
        processo.getOutputStream().write((String.join("\n", respostas) + "\n").getBytes(Charset.defaultCharset()));
        processo.getOutputStream().close();
        // All output is read before waitFor, so the child never blocks on a full pipe.
        String saida = new String(processo.getInputStream().readAllBytes(), Charset.defaultCharset());
        processo.waitFor();
        return saida;
    }

    @Test
    public void reescreveHostsComONomeConfirmado() throws Exception {
        String saida = executar(new File("."), "exec", "talvez", "n", "estacao-7", "s");
        assertTrue(saida, saida.contains("es efetuadas com sucesso!"));
        List<String> esperado = Files.readAllLines(Paths.get("recursos/hosts"));
        // Only the second line of the template is expected to change, to the loopback entry with
        // the confirmed name.
        esperado.set(1, "127.0.1.1    estacao-7");
        assertEquals(esperado, Files.readAllLines(superior.resolve("hosts")));
        // Sem nome resolvível para esta máquina, o nome é pedido em vez de ficar nulo
        executar(new File("."), "hostname sem-nome-conhecido && exec", "estacao-8", "s");
        esperado.set(1, "127.0.1.1    estacao-8");
        assertEquals(esperado, Files.readAllLines(superior.resolve("hosts")));
    }

    @Test
    public void informaCadaErro() throws Exception {
        String saida = executar(new File("."), "rm /etc/hosts && exec", "s", "s");
        assertTrue(saida, saida.contains("O arquivo hosts n"));
        saida = executar(new File("."), "mount -o remount,ro /etc && exec", "s");
        assertTrue(saida, saida.contains("Arquivo hosts encontrado, porem n"));
        // An empty working directory has no recursos folder.
        saida = executar(Files.createTempDirectory("sem-recursos").toFile(), "exec", "s");
        assertTrue(saida, saida.contains("Ocorreu o seguinte erro"));
        // Quem pode escrever no hosts mas não em /etc recebe o erro, e o hosts fica como estava
        saida = executar(new File("."), "chmod 555 /etc && exec setpriv --bounding-set=-dac_override", "s");
        assertTrue(saida, saida.contains("Ocorreu o seguinte erro"));
        // A hosts file appears in the upper layer only if something wrote to /etc/hosts.
        assertFalse(Files.exists(superior.resolve("hosts")));
    }
}
