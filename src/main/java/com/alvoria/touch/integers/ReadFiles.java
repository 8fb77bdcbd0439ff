/*
 * Keeps an ascending list of primes that starts with the 100 primes from 2 to 541 and grows by
 * decoding a bitmap loaded from an asset file. Each bit, taken from bit 7 down to bit 0 of each
 * byte, stands for the next candidate in order: odd numbers from 547 upward that no base prime
 * from 3 to 541 divides. A set bit means that candidate is appended. The constructor decodes bytes
 * 0 to 9,999, and each loadMorePrimes call decodes the next 10,000-byte chunk up to chunk 21,
 * after which it calls ViewChart.setPermissionToLoad(false). Decoding works only while
 * vf_currentNumber stays in step with the bit position, so chunks must be read in order and each
 * bit must advance the candidate exactly once.
 */
package com.alvoria.touch.integers;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ReadFiles {
    /**
     * Starting value of vf_counter: 99 is the index of 541, the last entry in the 100-entry base
     * list built by startList.
     */
    final static int BASE_ST_COUNTER = 99;
    /**
     * Expected length of a loaded asset file; the constructor and loadMorePrimes decode only when
     * m_data has exactly this many bytes.
     */
    final static int BYTESTEPFILE=1000000;
    /**
     * Bytes decoded per step: 10,000 bytes hold 80,000 candidate bits.
     */
    final static int MINIBYTE=10000;
    final static int BITSTEPFILE=BYTESTEPFILE*8;
    /**
     * Static, so every construction replaces the bitmap that all instances read.
     */
    static byte[] m_data;
    /**
     * Kept in ascending order with no duplicates, because getFactorsList and getPrimeFromIndex
     * treat a list position as the prime's index.
     */
    List<Integer> m_primeList;

    private static ReadFiles instance;

    //variables for optimization of generation (on demand)
    int vf_file_counter;
    /**
     * Number of the last chunk decoded: 0 is the constructor's chunk, and readFilesStepByStep
     * increments it before reading.
     */
    int vf_miniByteStep;
    int vf_counter; //index of the last prime found
    int vf_bitcounter;
    int vf_ByteCounter;
    byte vf_byteBit;
    int vf_currentNumber; //next candidate number
    int vf_lastPrime;


    // Skips odd candidates that have a factor among the base primes (3..541)
    void getNextPossiblePrimeTerm(){

        // Requires an odd vf_currentNumber, since only odd divisors are tested and the step is 2.
        // Example from 547: adding 2 gives 549 (3·183), then 551 (19·29), then 553 (7·79), then
        // 555 (3·5·37), and the loop stops at 557.
        while(vf_currentNumber%3L==0L || vf_currentNumber%5==0 || vf_currentNumber%7==0
                || vf_currentNumber%11==0 || vf_currentNumber%13==0 || vf_currentNumber%17==0
                || vf_currentNumber%19==0 || vf_currentNumber%23==0 || vf_currentNumber%29==0
                || vf_currentNumber%31==0 || vf_currentNumber%37==0 || vf_currentNumber%41==0
                || vf_currentNumber%43==0 || vf_currentNumber%47==0 || vf_currentNumber%53==0
                || vf_currentNumber%59==0 || vf_currentNumber%61==0 || vf_currentNumber%67==0
                || vf_currentNumber%71==0 || vf_currentNumber%73==0 || vf_currentNumber%79==0
                || vf_currentNumber%83==0 || vf_currentNumber%89==0 || vf_currentNumber%97==0
                || vf_currentNumber%101==0 || vf_currentNumber%103==0 || vf_currentNumber%107==0
                || vf_currentNumber%109==0 || vf_currentNumber%113==0 || vf_currentNumber%127==0
                || vf_currentNumber%131==0 || vf_currentNumber%137==0 || vf_currentNumber%139==0
                || vf_currentNumber%149==0 || vf_currentNumber%151==0 || vf_currentNumber%157==0
                || vf_currentNumber%163==0 || vf_currentNumber%167==0 || vf_currentNumber%173==0
                || vf_currentNumber%179==0 || vf_currentNumber%181==0 || vf_currentNumber%191==0
                || vf_currentNumber%193==0 || vf_currentNumber%197==0 || vf_currentNumber%199==0
                || vf_currentNumber%211==0 || vf_currentNumber%223==0 || vf_currentNumber%227==0
                || vf_currentNumber%229==0 || vf_currentNumber%233==0 || vf_currentNumber%239==0
                || vf_currentNumber%241==0 || vf_currentNumber%251==0 || vf_currentNumber%257==0
                || vf_currentNumber%263==0 || vf_currentNumber%269==0 || vf_currentNumber%271==0
                || vf_currentNumber%277==0 || vf_currentNumber%281==0 || vf_currentNumber%283==0
                || vf_currentNumber%293==0 || vf_currentNumber%307==0 || vf_currentNumber%311==0
                || vf_currentNumber%313==0 || vf_currentNumber%317==0 || vf_currentNumber%331==0
                || vf_currentNumber%337==0 || vf_currentNumber%347==0 || vf_currentNumber%349==0
                || vf_currentNumber%353==0 || vf_currentNumber%359==0 || vf_currentNumber%367==0
                || vf_currentNumber%373==0 || vf_currentNumber%379==0 || vf_currentNumber%383==0
                || vf_currentNumber%389==0 || vf_currentNumber%397==0 || vf_currentNumber%401==0
                || vf_currentNumber%409==0 || vf_currentNumber%419==0 || vf_currentNumber%421==0
                || vf_currentNumber%431==0 || vf_currentNumber%433==0 || vf_currentNumber%439==0
                || vf_currentNumber%443==0 || vf_currentNumber%449==0 || vf_currentNumber%457==0
                || vf_currentNumber%461==0 || vf_currentNumber%463==0 || vf_currentNumber%467==0
                || vf_currentNumber%479==0 || vf_currentNumber%487==0 || vf_currentNumber%491==0
                || vf_currentNumber%499==0 || vf_currentNumber%503==0 || vf_currentNumber%509==0
                || vf_currentNumber%521==0 || vf_currentNumber%523==0 || vf_currentNumber%541==0
                ) vf_currentNumber += 2;
    }

    /**
     * Creates the object on the first call and returns that same object afterwards, so its list
     * and decoding cursor are shared by all callers.
     */
    public static ReadFiles getInstance(){
        if (instance == null){
            instance = new ReadFiles();
        }
        return instance;
    }

    public ReadFiles(){
        // At the beginning, we call the startList method to create the
        // dataList with the first 100 primes
        startList();

        vf_file_counter = 0;
        vf_miniByteStep = 0;
        vf_currentNumber = 547; //starts testing with the next number of the base testing set
        // vf_counter tracks the index of the last prime appended, so it starts at the index of 541
        // and grows with each decoded prime.
        vf_counter = BASE_ST_COUNTER;
        vf_bitcounter = 0;
        vf_ByteCounter = 0;
        vf_byteBit = 7;

        int i, imax;

        m_data = new byte[BYTESTEPFILE];

        // For vf_file_counter 0 this loads "primefile_1.dat". If the length check that follows
        // fails, only the 100 base primes are kept, and loadMorePrimes will refuse to decode.
        m_data = ActivityMieux.loadArrayOfBytesFromAssets("primefile_" + Integer.toString(vf_file_counter+1)+ ".dat");
        //check if data was properly loaded
        if (m_data.length!=BYTESTEPFILE) return;
        else {

            // Decodes chunk 0 (bytes 0 to 9,999); readFilesStepByStep continues from chunk 1.
            for (i = 0, imax=MINIBYTE; i < imax; i++) { //remember rate= 1 byte / 8bit).


                int currentBitToExamine = 7;
                while (currentBitToExamine > -1) {
                    // Mask for the bit under test, from 128 for bit 7 down to 1 for bit 0, so the
                    // higher bits of a byte come first in candidate order.
                    int currentBit = (int) Math.pow(2, currentBitToExamine);
                    // Widening the byte to int sign-extends it, which sets only bits above 7, so
                    // testing bits 7..0 is unaffected.
                    boolean isCurrentBitPrime = (currentBit & m_data[i]) == currentBit;
                        if (isCurrentBitPrime) {
                            m_primeList.add(vf_currentNumber);
                            vf_counter++;
                            vf_lastPrime= vf_currentNumber;
                        }
                        // Runs for both set and clear bits, so each bit uses up one candidate;
                        // skipping this would shift every later prime.
                        vf_currentNumber += 2;
                        getNextPossiblePrimeTerm();
                    currentBitToExamine--;
                }
            }
        }
    }



    /**
     * Because the step count is raised first, the first call reads bytes 10,000 to 19,999 and call
     * k reads chunk k. Once the count passes 21, this call and every later one only raise the
     * count and signal false. Chunk 21 ends at byte 219,999.
     */
    void readFilesStepByStep(){
        vf_miniByteStep++;
        if (vf_miniByteStep>21) {
            ViewChart.setPermissionToLoad(false);
            return;
        }

        int i, imax;
        // Check every single bit of every single byte;
        // if the bit is set to one, it means the corresponding
        // candidate number should be interpreted as a prime:
        int currentBitToExamine;
        for (i = MINIBYTE*vf_miniByteStep, imax = MINIBYTE*(vf_miniByteStep+1); i < imax; i++) { //remember rate= 1 byte / 8bit).
            currentBitToExamine = 7;
            while (currentBitToExamine > -1) {
                int currentBit = (int) Math.pow(2, currentBitToExamine);

                boolean isCurrentBitPrime = (currentBit & m_data[i]) == currentBit;

                if (isCurrentBitPrime) {
                    // If the append throws, decoding stops partway through the chunk and false is
                    // signalled. The cursor keeps the position it had reached.
                    try{
                        m_primeList.add(vf_currentNumber);
                    } catch(Exception e){
                        e.printStackTrace();
                        ViewChart.setPermissionToLoad(false);
                        return;
                    }
                    vf_counter++;
                    vf_lastPrime = vf_currentNumber;
                }
                vf_currentNumber += 2;
                getNextPossiblePrimeTerm();
                currentBitToExamine--;
            }
        }
    }


    /**
     * Each call adds the primes of one more 10,000-byte chunk. If the loaded bitmap had the wrong
     * length, it signals false and leaves the list unchanged.
     */
    public void loadMorePrimes(){
            if(m_data.length== BYTESTEPFILE) {
                readFilesStepByStep();
            } else {
                ViewChart.setPermissionToLoad(false);
                return;
            }
    }

    /**
     * Builds a new list holding the 100 primes from 2 to 541. These are the same primes
     * getNextPossiblePrimeTerm filters by, which is why decoding starts at 547.
     */
    void startList (){
        // Create dataList
        m_primeList = new ArrayList<>();
        m_primeList.add(2);
        m_primeList.add(3);
        m_primeList.add(5);
        m_primeList.add(7);
        m_primeList.add(11);
        m_primeList.add(13);
        m_primeList.add(17);
        m_primeList.add(19);
        m_primeList.add(23);
        m_primeList.add(29);
        m_primeList.add(31);
        m_primeList.add(37);
        m_primeList.add(41);
        m_primeList.add(43);
        m_primeList.add(47);
        m_primeList.add(53);
        m_primeList.add(59);
        m_primeList.add(61);
        m_primeList.add(67);
        m_primeList.add(71);
        m_primeList.add(73);
        m_primeList.add(79);
        m_primeList.add(83);
        m_primeList.add(89);
        m_primeList.add(97);
        m_primeList.add(101);
        m_primeList.add(103);
        m_primeList.add(107);
        m_primeList.add(109);
        m_primeList.add(113);
        m_primeList.add(127);
        m_primeList.add(131);
        m_primeList.add(137);
        m_primeList.add(139);
        m_primeList.add(149);
        m_primeList.add(151);
        m_primeList.add(157);
        m_primeList.add(163);
        m_primeList.add(167);
        m_primeList.add(173);
        m_primeList.add(179);
        m_primeList.add(181);
        m_primeList.add(191);
        m_primeList.add(193);
        m_primeList.add(197);
        m_primeList.add(199);
        m_primeList.add(211);
        m_primeList.add(223);
        m_primeList.add(227);
        m_primeList.add(229);
        m_primeList.add(233);
        m_primeList.add(239);
        m_primeList.add(241);
        m_primeList.add(251);
        m_primeList.add(257);
        m_primeList.add(263);
        m_primeList.add(269);
        m_primeList.add(271);
        m_primeList.add(277);
        m_primeList.add(281);
        m_primeList.add(283);
        m_primeList.add(293);
        m_primeList.add(307);
        m_primeList.add(311);
        m_primeList.add(313);
        m_primeList.add(317);
        m_primeList.add(331);
        m_primeList.add(337);
        m_primeList.add(347);
        m_primeList.add(349);
        m_primeList.add(353);
        m_primeList.add(359);
        m_primeList.add(367);
        m_primeList.add(373);
        m_primeList.add(379);
        m_primeList.add(383);
        m_primeList.add(389);
        m_primeList.add(397);
        m_primeList.add(401);
        m_primeList.add(409);
        m_primeList.add(419);
        m_primeList.add(421);
        m_primeList.add(431);
        m_primeList.add(433);
        m_primeList.add(439);
        m_primeList.add(443);
        m_primeList.add(449);
        m_primeList.add(457);
        m_primeList.add(461);
        m_primeList.add(463);
        m_primeList.add(467);
        m_primeList.add(479);
        m_primeList.add(487);
        m_primeList.add(491);
        m_primeList.add(499);
        m_primeList.add(503);
        m_primeList.add(509);
        m_primeList.add(521);
        m_primeList.add(523);
        m_primeList.add(541);
    }

    /**
     * Never fails after construction, because startList always leaves 100 entries.
     */
    int getLastPrimeNumber(){
        return m_primeList.get(getLastPrimeIndex());
    }

    int getLastPrimeIndex(){
        return m_primeList.size()-1;
    }


    /**
     * Trial-divides |n| by each listed prime no larger than the remaining cofactor, and adds one
     * Point(index, prime) for each time a prime divides it. Example: n = -12 gives c = 12; 2
     * divides twice, giving (0,2) twice, then 3 once gives (1,3). For 0, ±1 and Integer.MIN_VALUE
     * (still negative after Math.abs) no prime passes a <= c, so the list is empty. A cofactor
     * made of primes beyond the list's end is not reported.
     */
    ArrayList<Point> getFactorsList(int n) {
        int c = Math.abs(n);
        ArrayList<Point> factorsList = new ArrayList<Point>();
        int factor_counter=0;
        if (!m_primeList.isEmpty()) {
            for (int a : m_primeList) {
                if (a <= c) {
                    while (c % a == 0) {
                            c = c / a;
                            // indexOf gives the prime's position in the list, which is unique
                            // because the list has no duplicates.
                            factor_counter = m_primeList.indexOf(a);
                            factorsList.add(new Point(factor_counter, a));

                    }
                }
            }
        }
        return factorsList;
    }

    /**
     * Any index outside 0..size-1 returns 2 instead of throwing.
     */
    public int getPrimeFromIndex(int i) {
        if (i >= m_primeList.size() || i< 0 )
            return 2;
        else
            return m_primeList.get(i);
    }
}
